/*
 * Fetches installed-app data like loadApkData, but from an Activity and without logging or the
 * prior notification.
 */
package com.solmevia.transfer.pickup

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.loadInstallAppData(activity: Activity) {
    val helper = LocalDataHelper
    val data = PickupDataManager.getInstallAppFileDatas(activity.applicationContext, this)
    helper.notifyPluginData(data, this)
}
