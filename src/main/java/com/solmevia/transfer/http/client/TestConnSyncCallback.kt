/*
 * Completes ReqMgr.testConnSync's asynchronous /test call. onResponse stores whether the status
 * was 2xx in the shared BooleanRef, onFailure only logs, and both count down the latch so the
 * waiting thread resumes before its 3-second timeout.
 */
package com.solmevia.transfer.http.client

import com.solmevia.transfer.utils.Logger2
import java.io.IOException
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class TestConnSyncCallback(
    private val addr: String,
    private val latch: CountDownLatch,
    private val success: Ref.BooleanRef
): Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger2.i("ReqMgr", "testConn onFailure ${addr}, $e")
        latch.countDown()
    }

    override fun onResponse(call: Call, response: Response) {
        Logger2.i("ReqMgr", "testConn ${response.result()} $addr")
        // Written before countDown, so the thread waiting on the latch sees the value once await
        // returns.
        success.element = response.isSuccessful
        latch.countDown()
    }
}
