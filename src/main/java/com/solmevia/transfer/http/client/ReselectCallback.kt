/*
 * Logs the outcome of the asynchronous /reselect request from ReqMgr.reselect, a failure with its
 * exception or a response with its result, and changes no state.
 */
package com.solmevia.transfer.http.client

import com.solmevia.transfer.utils.Logger2
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class ReselectCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger2.e("ReqMgr", "reselect, onFailure", e)
    }

    override fun onResponse(call: Call, response: Response) {
        Logger2.i("ReqMgr", "reselect ${response.result()}")
    }
}
