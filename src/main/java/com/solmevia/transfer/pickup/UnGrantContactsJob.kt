/*
 * Logs the contacts denial, then reports data type 7 with -1 to the plugin in the caller's scope.
 */
package com.solmevia.transfer.pickup

import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

/**
 * 未授权联系人权限时上报联系人数据类型。
 */
internal suspend fun unGrantContactsJob(scope: CoroutineScope) {
    Logger2.log(LocalDataHelper.tag, "unGrant contacts")
    LocalDataHelper.notifyPlugin(7, -1, scope)
}
