package dateutil

import java.util.Calendar

/** Calendar helpers of the date picker. */
object CalendarUtils {
    fun getMillis(calendar: Calendar): Long = calendar.timeInMillis
}
