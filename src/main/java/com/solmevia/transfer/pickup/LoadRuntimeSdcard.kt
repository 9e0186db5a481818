package com.solmevia.transfer.pickup

import android.content.Context
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

/**
 * Each media type is first announced with a zero count, and only then is its data loaded; RECORD
 * data is loaded only when PhoneMgr.bothSupportedTypes includes RECORD.
 */
fun CoroutineScope.loadRuntimeSdcard(context: Context)
{
    Logger2.debug(tag, "loading runtime sdcard")
    val ld = LocalDataHelper
    ld.callNotifyPlugin(PickupType.IMAGE, 0,this)
    ld.callNotifyPlugin(PickupType.VIDEO, 0,this)
    ld.callNotifyPlugin(PickupType.AUDIO, 0,this)
    ld.callNotifyPlugin(PickupType.RECORD, 0,this)
    ld.callNotifyPlugin(PickupType.DOC, 0,this)
    ld.callNotifyPluginData(PickupDataManager.getImageFileDatas(context, this),this)
    ld.callNotifyPluginData(PickupDataManager.getAudioFileDatas(context, this),this)
    // RECORD still got its zero-count notice above, so it shows up even when its data is skipped
    // here.
    if(PhoneMgr.bothSupportedTypes.contains(PickupType.RECORD)) {
        ld.callNotifyPluginData(PickupDataManager.getRecordFileDatas(context, this), this)
    }
    ld.callNotifyPluginData(PickupDataManager.getVideoFileDatas(context, this),this)
    ld.callNotifyPluginData(PickupDataManager.getDocFileDatas(context, this),this)

}
