/*
 * Announces all five media types (image, video, audio, record, doc) with 0 before any data is
 * pushed. It then fetches and pushes each type's file data in a fixed order within the caller's
 * scope.
 */
package com.solmevia.transfer.pickup

import android.content.Context
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.loadRuntimeSdcard(context: Context)
{
    Logger2.debug(LocalDataHelper.tag, "loading runtime sdcard")
    val ld = LocalDataHelper
    ld.notifyPlugin(PickupType.IMAGE, 0,this)
    ld.notifyPlugin(PickupType.VIDEO, 0,this)
    ld.notifyPlugin(PickupType.AUDIO, 0,this)
    ld.notifyPlugin(PickupType.RECORD, 0,this)
    ld.notifyPlugin(PickupType.DOC, 0,this)
    ld.notifyPluginData(PickupDataManager.getImageFileDatas(context, this),this)
    ld.notifyPluginData(PickupDataManager.getAudioFileDatas(context, this),this)
    // Record is always announced above, but its data is fetched and pushed only when
    // PhoneMgr.getBothSupportedTypes() includes it; otherwise nothing follows its announcement.
    if(PhoneMgr.getBothSupportedTypes().contains(PickupType.RECORD)) {
        ld.notifyPluginData(PickupDataManager.getRecordFileDatas(context, this), this)
    }
    ld.notifyPluginData(PickupDataManager.getVideoFileDatas(context, this),this)
    ld.notifyPluginData(PickupDataManager.getDocFileDatas(context, this),this)

}
