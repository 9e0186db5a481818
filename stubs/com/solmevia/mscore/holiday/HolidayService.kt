// Stand-in for the MsCore service app's holiday service (RemoteProvider): it answers the holidays
// it holds (those the start command gave it) that fall in the range asked, grouped by year.
package com.solmevia.mscore.holiday

import java.util.Calendar
import java.util.Date

class HolidayService private constructor() : IHolidayService {
    private val holidays = mutableListOf<Holiday>()

    fun hold(vararg held: Holiday) {
        holidays.addAll(held)
    }

    override fun getHolidays(start: Date, callback: HolidayCallback) {
        callback.onSuccess(between(start, null))
    }

    override fun getHolidays(start: Date, end: Date, callback: HolidayCallback) {
        callback.onSuccess(between(start, end))
    }

    private fun between(start: Date, end: Date?): Map<Int, MutableList<Holiday>> =
        HashMap(holidays.filter { !it.date.before(start) && (end == null || !it.date.after(end)) }
            .groupBy { it.getCalendar().get(Calendar.YEAR) }.mapValues { it.value.toMutableList() })

    companion object {
        private val instance = HolidayService()

        @JvmStatic
        fun getInstance(): HolidayService = instance
    }
}
