/*
 * Loads calendar data in the caller's scope: it first announces the calendar type with 0, then
 * pushes the fetched calendar file data.
 */
package com.solmevia.transfer.pickup

import android.content.Context
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.loadRuntimeCalendar(context: Context)
{
    Logger2.debug(LocalDataHelper.tag, "loading calendar")
    val ld = LocalDataHelper
    ld.notifyPlugin(PickupType.CALENDAR, 0,this)
    ld.notifyPluginData(PickupDataManager.getCalendarFileData(context, this),this)
}
