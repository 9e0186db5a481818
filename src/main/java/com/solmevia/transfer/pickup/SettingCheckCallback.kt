/*
 * Serves as an (Int) -> Unit callback that checks connection settings against the given denied
 * set.
 */
package com.solmevia.transfer.pickup

import android.app.Activity
import com.solmevia.transfer.utils.PermissionDelegate

internal class SettingCheckCallback(
    private val activity: Activity,
    private val deniedData: Set<Int>?
) : (Int) -> Unit {
    override fun invoke(type: Int) {
        val helper = LocalDataHelper
        val grantedData = PermissionDelegate.checkConnSetting(activity, linkedMapOf(), deniedData)
        // Granted setting data is loaded before the denied set is reported, each time the callback
        // fires.
        helper.loadSettingData(grantedData)
        helper.notifyUnGranted(activity, deniedData)
    }
}
