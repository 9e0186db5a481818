/*
 * Fetches document file data through the activity's application context and passes it to
 * LocalDataHelper within this scope.
 */
package com.solmevia.transfer.pickup

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.loadDocData(activity: Activity) {
    val helper = LocalDataHelper
    val data = PickupDataManager.getDocFileDatas(activity.applicationContext, this)
    helper.notifyPluginData(data, this)
}
