/*
 * Reads the installed-app file data into the receiver scope, logging and notifying first, then
 * hands the result to LocalDataHelper.
 */
package com.solmevia.transfer.pickup

import android.content.Context
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.loadApkData(context: Context) {
    val helper = LocalDataHelper
    Logger2.log(LocalDataHelper.tag, "loading APK")
    // notify before the installed apps are read
    helper.notifyPlugin(6, 0, this)
    // Takes a Context directly, unlike the Activity-based loaders.
    val data = PickupDataManager.getInstallAppFileDatas(context, this)
    helper.notifyPluginData(data, this)
}
