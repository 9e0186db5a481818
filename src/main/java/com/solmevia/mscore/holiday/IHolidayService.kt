/*
 * A service contract for fetching holidays from a start date, optionally up to an end date, with
 * results delivered through HolidayCallback instead of return values.
 */
package com.solmevia.mscore.holiday

import androidx.annotation.Keep
import com.solmevia.skyranger.annotation.method.oneway
import com.solmevia.skyranger.annotation.type.ValidityCheck
import java.util.Date

@ValidityCheck
@Keep
interface IHolidayService {

    @Keep
    @oneway
    fun getHolidays(start: Date, callback: HolidayCallback)

    @Keep
    @oneway
    fun getHolidays(start: Date, end: Date, callback: HolidayCallback)

    companion object {
        const val SERVICE_IMPL_NAME = "com.solmevia.mscore.holiday.HolidayService"
    }
}
