/*
 * Handles the answer to the asynchronous /interrupt request sent by ReqMgr.interrupt. Whether the
 * call fails or gets any response, good or bad, it logs the outcome with the fromUser flag and
 * then disconnects with reason SELF_CANCEL.
 */
package com.solmevia.transfer.http.client

import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.utils.Logger2
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class InterruptCallback(
    private val fromUser: Boolean
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger2.e("ReqMgr", "interrupt onFailure, fromUser=${fromUser}", e)
        PhoneConnMgr.disconnect(PhoneConnMgr.DisconnectReason.SELF_CANCEL)
    }

    override fun onResponse(call: Call, response: Response) {
        Logger2.i("ReqMgr", "interrupt ${response.result()}, fromUser=${fromUser}")
        PhoneConnMgr.disconnect(PhoneConnMgr.DisconnectReason.SELF_CANCEL)
    }
}
