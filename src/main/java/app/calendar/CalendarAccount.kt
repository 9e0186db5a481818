/*
 * Finds or creates a local calendar in the device calendar provider under one fixed account name
 * and type, and returns its row ID. getOrCreateCalendarId first calls findCalendarId, which
 * queries the Calendars table for that account pair and reads the matching row's _ID. Only when
 * that ID is not positive does it insert a new calendar row through a sync-adapter URI. Both
 * methods return -1 on failure, and no state is kept between calls.
 */
package app.calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.provider.CalendarContract
import com.solmevia.transfer.utils.CursorUtil
import com.solmevia.transfer.utils.Logger2
import java.util.TimeZone

/**
 * 日历账户管理
 */
object CalendarAccount {

    /**
     * 查找已存在的日历账户
     * @return 日历 ID，未找到返回 -1
     */
    fun findCalendarId(context: Context): Long {
        // Declared outside the try so the finally block can close it even when the query or the
        // read throws.
        var cursor: Cursor? = null
        try {
            val selection = CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " +
                    CalendarContract.Calendars.ACCOUNT_TYPE + "=? "
            val selectionArgs = arrayOf("nio", "com.nio")
            cursor = context.contentResolver.query(
                CalendarContract.Calendars.CONTENT_URI,
                arrayOf(CalendarContract.Calendars._ID),
                selection,
                selectionArgs,
                null
            )

            // If several rows match the account pair, only the first row's ID is returned.
            if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                return CursorUtil.getLong(cursor, CalendarContract.Calendars._ID)
            }
        } finally {
            // A failure on close is logged and swallowed, so it cannot replace the ID being
            // returned or an exception already thrown by the query.
            try {
                cursor?.close()
            } catch (throwable: Throwable) {
                Logger2.e("CalendarCommon", "isAccountExist cursor?.close Throwable", throwable)
            }

        }
        // Reached when the query returns a null cursor or no matching row.
        return -1L
    }

    /**
     * 获取或创建日历账户
     * @return 日历 ID，失败返回 -1
     */
    fun getOrCreateCalendarId(context: Context): Long {
        // Any ID of 0 or below counts as not found, so the -1 from findCalendarId leads to
        // creating the calendar.
        var calendarId = findCalendarId(context)
        if (calendarId > 0) {
            return calendarId
        }

        // 创建新账户
        val tz = TimeZone.getDefault()
        val value = ContentValues()
        value.put(CalendarContract.Calendars.NAME, "Sample日历")
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, "nio")
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.nio")
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Sample日历")
        value.put(CalendarContract.Calendars.VISIBLE, 1)
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        value.put(
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
            CalendarContract.Calendars.CAL_ACCESS_OWNER
        )
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        // The calendar takes the device's default time zone at the moment it is created.
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, tz.id)
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "nio")
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)

        var calendarUri = CalendarContract.Calendars.CONTENT_URI
        // The provider accepts inserts into the Calendars table only from sync adapters, so the
        // URI marks this caller as one and names the account it acts for.
        calendarUri = calendarUri.buildUpon()
            .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "nio")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "com.nio")
            .build()

        val result = context.contentResolver.insert(calendarUri, value)
        // parseId reads the new row ID from the last path segment of the returned URI, and a null
        // result maps to -1.
        return if (result == null) -1L else ContentUris.parseId(result)
    }
}
