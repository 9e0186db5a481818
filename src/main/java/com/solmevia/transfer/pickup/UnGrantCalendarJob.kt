/*
 * Logs the calendar denial, then reports data type 10 with -1 to the plugin in the caller's scope.
 */
package com.solmevia.transfer.pickup

import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

/**
 * 未授权日历权限时上报日历数据类型。
 */
internal suspend fun unGrantCalendarJob(scope: CoroutineScope) {
    Logger2.log(LocalDataHelper.tag, "unGrant calendar")
    LocalDataHelper.notifyPlugin(10, -1, scope)
}
