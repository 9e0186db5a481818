/*
 * Logs the SMS denial, then reports data type 8 with -1 to the plugin in the caller's scope.
 */
package com.solmevia.transfer.pickup

import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

/**
 * 未授权短信权限时上报短信数据类型。
 */
internal suspend fun unGrantSmsJob(scope: CoroutineScope) {
    Logger2.log(LocalDataHelper.tag, "unGrant sms")
    LocalDataHelper.notifyPlugin(8, -1, scope)
}
