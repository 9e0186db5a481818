/*
 * Loads SMS data in the caller's scope: it announces the SMS type with 0, then pushes the fetched
 * SMS file data to the helper.
 */
package com.solmevia.transfer.pickup

import android.content.Context
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.loadRuntimeSms(context: Context)
{
    Logger2.debug(LocalDataHelper.tag, "loading sms")
    val ld = LocalDataHelper
    ld.notifyPlugin(PickupType.SMS, 0,this)
    ld.notifyPluginData(PickupDataManager.getSmsFileData(context, this),this)
}
