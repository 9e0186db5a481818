/*
 * Logs the call-log denial, then reports data type 9 with -1 to the plugin in the caller's scope.
 */
package com.solmevia.transfer.pickup

import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

/**
 * 未授权通话记录权限时上报通话记录数据类型。
 */
internal suspend fun unGrantCallLogJob(scope: CoroutineScope) {
    Logger2.log(LocalDataHelper.tag, "unGrant calllog")
    LocalDataHelper.notifyPlugin(9, -1, scope)
}
