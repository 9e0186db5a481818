/*
 * Receives push broadcasts and turns them into SkyMessage objects handed to ProviderCallback
 * methods that subclasses implement. onReceive reads the message id, payload and integer type from
 * the intent extras, logs them and passes them on. dispatchResult then uses the type code to
 * choose both the callback and the message kind.
 */
package com.sky.push.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.log.LogFacade
import app.provider.callback.ProviderCallback
import app.push.message.SkyMessage
import com.sky.push.bean.SkyMessageType

internal abstract class PushResultReceiver : BroadcastReceiver(), ProviderCallback {
    /**
     * Codes not listed are ignored, including 0, which is what onReceive passes when the type
     * extra is absent. For example, type 22 calls onInit with MSG_NOTIFICATION_KEY2.
     */
    fun dispatchResult(context: Context, messageId: String?, type: Int, payLoad: String?) {
        when (type) {
            1 -> this.onMessageReceived(context, SkyMessage(messageId, payLoad, SkyMessageType.MSG_PROCESS))
            10 -> this.onNotificationArrived(context, SkyMessage(messageId, payLoad, SkyMessageType.MSG_NOTIFICATION_ARRIVED))
            11 -> this.onInit(context, SkyMessage(messageId, payLoad, SkyMessageType.MSG_NOTIFICATION))
            12 -> this.onBind(context, SkyMessage(messageId, payLoad, SkyMessageType.MSG_NOTIFICATION_CANCEL))
            21 -> this.onInit(context, SkyMessage(messageId, payLoad, SkyMessageType.MSG_NOTIFICATION_KEY1))
            22 -> this.onInit(context, SkyMessage(messageId, payLoad, SkyMessageType.MSG_NOTIFICATION_KEY2))
            23 -> this.onInit(context, SkyMessage(messageId, payLoad, SkyMessageType.MSG_NOTIFICATION_KEY3))
        }

    }

    override fun onReceive(context: Context, intent: Intent) {
        val messageId = intent?.getStringExtra("key_message_id")
        val payLoad = intent.getStringExtra("key_app_data")
        val type = intent.getIntExtra("key_message_type", 0)
        // Only the payload's length goes to the log, or null when there is no payload.
        LogFacade.info("PushResultReceiver", "onReceive Method messageId: $messageId, messageType: $type, payLoad: ${payLoad?.length} bytes")
        this.dispatchResult(context, messageId, type, payLoad)
    }

    companion object {
    }
}
