/*
 * Logs the storage denial, then reports types 1, 3, 12, 2 and 4 with -1 in that fixed order. Each
 * suspend call runs in the caller's scope, and type 12 is skipped unless PhoneMgr lists it as
 * supported.
 */
package com.solmevia.transfer.pickup

import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

/**
 * 未授权存储权限时，依次上报各文件类数据类型。
 */
internal suspend fun unGrantSdJob(scope: CoroutineScope) {
    Logger2.log(LocalDataHelper.tag, "unGrant sd")
    LocalDataHelper.notifyPlugin(1, -1, scope)
    LocalDataHelper.notifyPlugin(3, -1, scope)
    // 仅在设备支持类型 12 时上报
    if (PhoneMgr.getBothSupportedTypes().contains(12)) {
        LocalDataHelper.notifyPlugin(12, -1, scope)
    }
    LocalDataHelper.notifyPlugin(2, -1, scope)
    LocalDataHelper.notifyPlugin(4, -1, scope)
}
