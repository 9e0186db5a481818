package com.solmevia.transfer.pickup

import android.content.Context
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

/**
 * This does the same steps as loadRuntimeSdcard: zero-count notices for every media type, then
 * data loads, with RECORD data loaded only when both sides support it.
 */
fun CoroutineScope.loadSettingSdcard(context: Context)
{
    Logger2.debug(tag, "loading setting sdcard")
    val ld = LocalDataHelper
    ld.callNotifyPlugin(PickupType.IMAGE, 0,this)
    ld.callNotifyPlugin(PickupType.VIDEO, 0,this)
    ld.callNotifyPlugin(PickupType.AUDIO, 0,this)
    ld.callNotifyPlugin(PickupType.RECORD, 0,this)
    ld.callNotifyPlugin(PickupType.DOC, 0,this)
    ld.callNotifyPluginData(PickupDataManager.getImageFileDatas(context, this),this)
    ld.callNotifyPluginData(PickupDataManager.getAudioFileDatas(context, this),this)
    if(PhoneMgr.bothSupportedTypes.contains(PickupType.RECORD)) {
        ld.callNotifyPluginData(PickupDataManager.getRecordFileDatas(context, this), this)
    }
    ld.callNotifyPluginData(PickupDataManager.getVideoFileDatas(context, this),this)
    ld.callNotifyPluginData(PickupDataManager.getDocFileDatas(context, this),this)

}
