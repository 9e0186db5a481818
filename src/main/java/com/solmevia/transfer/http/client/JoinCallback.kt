/*
 * Turns the result of the asynchronous /join POST from ReqMgr.join into a state event, passed to
 * OldPhoneStateMgr as its ordinal. A 2xx body is parsed as the new Phone, stored through
 * PhoneMgr.setRemoteNewPhone, and posted as JoinSuccessEvent on the EventBus; JOIN_SUCCESS
 * follows. A transport failure, a non-2xx status, or an exception while reading or parsing leads
 * to JOIN_FAIL instead.
 */
package com.solmevia.transfer.http.client

import app.event.JoinSuccessEvent
import json.globalGson
import app.model.Phone
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.oldphone.OldPhoneEvent
import com.solmevia.transfer.oldphone.OldPhoneStateMgr
import com.solmevia.transfer.utils.Logger2
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.greenrobot.eventbus.EventBus

class JoinCallback(
    private val oldPhone: Phone
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Logger2.e("ReqMgr", "join, onFailure, old=${oldPhone}", e)
        OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.JOIN_FAIL.ordinal)
    }

    override fun onResponse(call: Call, response: Response) {
        Logger2.i("ReqMgr", "join ${response.result()}, old=${oldPhone}")
        // Set only as the last step inside the block, so a throw from reading, parsing or posting
        // leaves it false and JOIN_FAIL is sent below.
        var success = false
        if(response.isSuccessful) {
            try {
                response.use { res ->
                    val body = res.body!!.string()
                    val newPhone = globalGson.fromJson(
                        body, Phone::class.java
                    )
                    PhoneMgr.setRemoteNewPhone(newPhone)
                    EventBus.getDefault().post(JoinSuccessEvent(newPhone))
                    Logger2.i("ReqMgr", "new=${newPhone}")
                    OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.JOIN_SUCCESS.ordinal)
                    success = true
                }
            } catch (e: Exception) {
                Logger2.e("ReqMgr", "join err, old=${oldPhone}", e)
            }
        }
        if(!success) {
            OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.JOIN_FAIL.ordinal)
        }
    }
}
