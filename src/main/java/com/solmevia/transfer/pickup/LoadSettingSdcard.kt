/*
 * Runs the same sequence as the runtime sdcard loader, differing only in its log text. All five
 * media types are announced with 0 first, and then each type's file data is fetched and pushed in
 * order.
 */
package com.solmevia.transfer.pickup

import android.content.Context
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.loadSettingSdcard(context: Context)
{
    Logger2.debug(LocalDataHelper.tag, "loading setting sdcard")
    val ld = LocalDataHelper
    ld.notifyPlugin(PickupType.IMAGE, 0,this)
    ld.notifyPlugin(PickupType.VIDEO, 0,this)
    ld.notifyPlugin(PickupType.AUDIO, 0,this)
    ld.notifyPlugin(PickupType.RECORD, 0,this)
    ld.notifyPlugin(PickupType.DOC, 0,this)
    ld.notifyPluginData(PickupDataManager.getImageFileDatas(context, this),this)
    ld.notifyPluginData(PickupDataManager.getAudioFileDatas(context, this),this)
    // Record data is fetched only when PhoneMgr.getBothSupportedTypes() lists RECORD, even though
    // RECORD was announced unconditionally above.
    if(PhoneMgr.getBothSupportedTypes().contains(PickupType.RECORD)) {
        ld.notifyPluginData(PickupDataManager.getRecordFileDatas(context, this), this)
    }
    ld.notifyPluginData(PickupDataManager.getVideoFileDatas(context, this),this)
    ld.notifyPluginData(PickupDataManager.getDocFileDatas(context, this),this)

}
