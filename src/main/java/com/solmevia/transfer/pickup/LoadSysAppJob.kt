/*
 * Loads system-app data, sending each partial chunk to the plugin as loading proceeds, then
 * reports the final result once.
 */
package com.solmevia.transfer.pickup

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * 加载系统应用数据：加载过程中的分段数据经回调上报，加载结果最后再上报一次。
 */
internal suspend fun loadSysAppJob(context: Context, scope: CoroutineScope) {
    val appData = PickupDataManager.getSysAppFileData(context) { notesData ->
        LocalDataHelper.notifyPluginData(notesData, scope)
    }
    LocalDataHelper.notifyPluginData(appData, scope)
}
