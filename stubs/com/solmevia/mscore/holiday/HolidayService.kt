// Stand-in for the MsCore service app's holiday service (RemoteProvider): it knows no holidays.
package com.solmevia.mscore.holiday

import java.util.Date

class HolidayService private constructor() : IHolidayService {
    override fun getHolidays(start: Date, callback: HolidayCallback) {
        callback.onSuccess(HashMap())
    }

    override fun getHolidays(start: Date, end: Date, callback: HolidayCallback) {
        callback.onSuccess(HashMap())
    }

    companion object {
        private val instance = HolidayService()

        @JvmStatic
        fun getInstance(): HolidayService = instance
    }
}
