/*
 * Declares a date-time picker base that is configured through chained with* calls returning the
 * picker, plus build(), and adds a helper that turns a year and month into milliseconds.
 */
package datepicker

import com.solmevia.skydesign.datepicker.picker.NumberPicker
import java.util.Calendar
import dateutil.CalendarUtils

abstract class AbstractDateTimePicker : DateTimePicker {

    abstract fun withGlobal(global: Int): AbstractDateTimePicker

    /**
     * @param is24Format true,使用24小时制式
     */
    abstract fun with24HourFormat(is24Format: Boolean): AbstractDateTimePicker

    abstract fun withPicker(type: Int, picker: NumberPicker?): AbstractDateTimePicker

    abstract fun build(): AbstractDateTimePicker

    /**
     * 获取给定年份以及月份的毫秒值。
     */
    fun getMillisOfYearMonth(year: Int?, month: Int?): Long {
        // A null or non-positive year or a negative month gives 0 instead of a time.
        if (year == null || month == null || year <= 0 || month < 0) return 0
        val calendar = Calendar.getInstance()
        // clear() unsets every field first, so day and time stay at their defaults; Calendar
        // months are 0-based, so month 0 is January.
        calendar.clear()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        return CalendarUtils.getMillis(calendar)
    }
}
