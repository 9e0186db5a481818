/*
 * Entry points for update checks; each call creates a new CheckUpdateImpl, with checkUpdate
 * reporting through the callback and checkUpdateNow checking and showing a dialog.
 */
package app.update

import android.content.Context
import callback.UpdateCallback
import com.solmevia.skyupdate.ui.CheckUpdateImpl

/**
 * 应用更新检查器
 */
object UpdateChecker {

    fun checkUpdate(context: Context, callback: UpdateCallback) {
        val updateImpl = CheckUpdateImpl()
        updateImpl.checkUpdate(context, callback)
    }

    fun checkUpdateNow(context: Context) {
        val updateImpl = CheckUpdateImpl()
        updateImpl.checkAndShowDialog(context);
    }
}
