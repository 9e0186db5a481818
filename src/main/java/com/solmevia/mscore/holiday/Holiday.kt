/*
 * A parcelable record of one holiday's date and name, with isInverseDay defaulting to true.
 */
package com.solmevia.mscore.holiday

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import java.util.Calendar
import java.util.Date

@Keep
@Parcelize
class Holiday(
    val date: Date,
    val holidayName: String,
    val isInverseDay: Boolean = true
) : Parcelable {
    private var calendar: Calendar? = null

    // Builds a fresh calendar set to this holiday's date on every call
    fun getCalendar(): Calendar = Calendar.getInstance().apply {
        // Each call builds a new Calendar in the default time zone and locale, so callers may
        // change it freely.
        time = date
    }

    override fun toString(): String {
        return "Holiday(date=$date, holidayName='$holidayName', isInverseDay=$isInverseDay, calendar=$calendar)"
    }
}
