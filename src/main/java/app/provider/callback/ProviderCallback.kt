/*
 * Declares lifecycle and message hooks, each taking a context and a SkyMessage, for init, bind,
 * unbind, destroy, message receipt and notification arrival.
 */
package app.provider.callback

import android.content.Context
import app.push.message.SkyMessage

interface ProviderCallback {
    fun onInit(context: Context, message: SkyMessage)
    fun onBind(context: Context, message: SkyMessage)
    fun onUnbind(context: Context, message: SkyMessage)
    fun onDestroy(context: Context, message: SkyMessage)
    fun onMessageReceived(context: Context, message: SkyMessage)
    fun onNotificationArrived(context: Context, message: SkyMessage)
}
