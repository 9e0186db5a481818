package com.solmevia.transfer.pickup

import android.content.Context
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

/**
 * The call log is announced with a zero count first, then its loaded data is passed on.
 */
fun CoroutineScope.loadRuntimeCallLog(context: Context)
{
    Logger2.debug(tag, "loading calllog")
    val ld = LocalDataHelper
    ld.callNotifyPlugin(PickupType.CALL_LOG, 0,this)
    ld.callNotifyPluginData(PickupDataManager.getCallLogFileData(context, this),this)
}
