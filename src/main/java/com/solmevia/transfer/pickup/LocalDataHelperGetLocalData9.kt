package com.solmevia.transfer.pickup

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

/**
 * Passes this coroutine scope both to the call log read and to the plugin notification, so both
 * run within it.
 */
internal fun CoroutineScope.loadLocalData9(activity: Activity) {
    // Load local data with the application context and pass it to the plugin
    val context = activity.applicationContext
    LocalDataHelper.notifyPluginData(PickupDataManager.getCallLogFileData(context, this), this)
}
