/*
 * Records the outcome of ReqMgr.testConnRemote's /test call into the shared BooleanRef. onResponse
 * stores whether the status was 2xx, while onFailure only logs and leaves the value as it was,
 * which stays false.
 */
package com.solmevia.transfer.http.client

import com.solmevia.transfer.utils.Logger2
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class TestConnRemoteCallback(
    private val addr: String,
    private val success: Ref.BooleanRef
): Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger2.i("ReqMgr", "testConnRemote onFailure ${addr}, $e")
    }

    override fun onResponse(call: Call, response: Response) {
        Logger2.i("ReqMgr", "testConnRemote ${response.result()} $addr")
        success.element = response.isSuccessful
    }
}
