package calendarfile

import android.content.ContentProviderOperation
import android.content.Context
import android.provider.CalendarContract
import app.calendar.CalendarHelper
import com.solmevia.transfer.pickup.FlagHolder
import com.solmevia.transfer.pickup.calendar.CalendarInfo
import com.solmevia.transfer.pickup.calendar.ics.IcsParser
import com.solmevia.transfer.utils.Logger2
import transfer.progress.ProgressMgr
import java.io.File

/**
 * Restores a calendar sent by an iPhone: an .ics file, parsed by IcsParser into the transfer
 * calendar, inserted in batches. Setting enabled stops a running restore.
 */
class CalendarFileRestore(private val dataType: Int) : FlagHolder() {
    private val tag = "CalendarFileRestore"

    fun restore(context: Context, file: File): Int {
        val events = IcsParser(context).apply { parseFile(file) }.events
        var restored = 0
        val ops = ArrayList<ContentProviderOperation>()
        val flush = {
            val n = CalendarHelper.countRestoredEvents(context.contentResolver.applyBatch(CalendarContract.AUTHORITY, ops))
            restored += n
            ProgressMgr.addImportProgress(dataType, n)
            ops.clear()
        }
        for (e in events) {
            if (enabled) {
                Logger2.info(tag, "restore cancel")
                return restored
            }
            // The provider wants a duration for a recurring event and an end for any other.
            val duration = if (e.mRrule.isNullOrEmpty()) null else e.mDuration ?: if (e.mEnd > e.mStart) "P${(e.mEnd - e.mStart) / 1000}S" else null
            val info = CalendarInfo(
                allDay = if (e.mAllDay) 1 else 0, description = e.mDescription, dtend = e.mEnd, dtstart = e.mStart,
                duration = duration, eventLocation = e.mLocation, eventTimezone = e.mTimezone ?: "UTC",
                hasAlarm = if (e.mHasAlarm) 1 else 0, organizer = e.mOrganizer, rrule = e.mRrule, title = e.mTitle,
                reminders = ArrayList(e.mReminders.map { CalendarInfo.Reminder(it.mMethod, it.mMinutes) })
            )
            CalendarHelper.addInsertOperations(e.mCalendarId, info, ops)
            if (ops.size >= 300) flush()
        }
        if (ops.isNotEmpty() && !enabled) flush()
        return restored
    }
}
