/*
 * Fetches calendar data through the activity's application context and passes it to
 * LocalDataHelper within this scope.
 */
package com.solmevia.transfer.pickup

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.loadCalendarData(activity: Activity) {
    val helper = LocalDataHelper
    val data = PickupDataManager.getCalendarFileData(activity.applicationContext, this)
    helper.notifyPluginData(data, this)
}
