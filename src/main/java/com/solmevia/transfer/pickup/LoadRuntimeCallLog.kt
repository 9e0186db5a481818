/*
 * Loads call log data in the caller's scope: it announces the call log type with 0, then pushes
 * the fetched call log file data.
 */
package com.solmevia.transfer.pickup

import android.content.Context
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.loadRuntimeCallLog(context: Context)
{
    Logger2.debug(LocalDataHelper.tag, "loading calllog")
    val ld = LocalDataHelper
    ld.notifyPlugin(PickupType.CALL_LOG, 0,this)
    ld.notifyPluginData(PickupDataManager.getCallLogFileData(context, this),this)
}
