/*
 * Asks the content provider at the backup state authority for an integer state on an IO coroutine
 * and hands it to the callback, which runs on that background thread. The state stays 0 when no
 * provider is registered, the call returns no bundle, or anything throws.
 */
package com.solmevia.transfer.utils.mux

import android.content.ContentProviderClient
import android.content.Context
import android.net.Uri
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object MuxTransferUtil {
    fun checkTransferWorking(context: Context, callback: (Int) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            var state = 0
            var provider: ContentProviderClient? = null
            try {
                val uri = Uri.parse("content://com.solmevia.backup.backup.state")
                provider = context.contentResolver.acquireContentProviderClient(uri)
                val bundle = provider?.call("methodGetState", "argState", null)
                if (bundle != null) {
                    state = bundle.getInt("argState")
                }
            } catch (throwable: Throwable) {
                Logger2.error("MuxTransferUtil", "call transfer provider error:" + throwable.message)
            } finally {
                // Runs on both success and failure, so an acquired client is always released.
                provider?.close()
            }
            callback(state)
        }
    }
}
