package app.provider.callback

import android.content.Context
import message.CallbackMessage

/**
 * Lifecycle hooks for a provider, each given the context and the message for that event.
 */
interface ProviderCallback {
    fun onInit(context: Context, message: CallbackMessage)
    fun onBind(context: Context, message: CallbackMessage)
    fun onUnbind(context: Context, message: CallbackMessage)
    fun onDestroy(context: Context, message: CallbackMessage)
}
