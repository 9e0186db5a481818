/*
 * Copies the device's calendar events into a CSV file and inserts them back from one. Backup lists
 * the calendars with access level above 500. It reads each one's non-deleted events and their
 * reminders into CalendarInfo objects, then writes each event as one CSV field holding Base64 of
 * its Gson JSON. Restore decodes each row and turns it into insert operations. It applies them to
 * the calendar provider in batches of at least 300 operations and counts the event rows inserted.
 * Both paths stop early when the coroutine scope is inactive, unless the test flag is set.
 */
package app.calendar

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.BaseColumns
import android.provider.CalendarContract
import android.text.TextUtils
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.solmevia.transfer.App
import com.solmevia.transfer.pickup.FlagHolder
import com.solmevia.transfer.pickup.bean.LocalData
import com.solmevia.transfer.pickup.calendar.CalendarInfo
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.getInt
import com.solmevia.transfer.utils.getLong
import com.solmevia.transfer.utils.getString
import com.solmevia.transfer.utils.logDebug
import com.solmevia.transfer.utils.logError
import com.solmevia.transfer.utils.logInfo
import com.opencsv.CSVReader
import com.opencsv.CSVWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.nio.charset.StandardCharsets
import json.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import transfer.progress.ProgressMgr

/**
 * When mCoroutineScope is null, no cancellation check runs. When aTest is true, an inactive scope
 * is logged and the work goes on. During restore, the inherited enabled flag is checked before
 * each batch is applied.
 */
class CalendarHelper(
    private val mContext: Context,
    private val dataType: Int,
    private val mCoroutineScope: CoroutineScope?,
    private val aTest: Boolean = false
) : FlagHolder() {
    companion object {
        private const val TAG = "CalendarHelper"

        /**
         * Counts inserted event rows in a batch result. A result is counted when its URI, with the
         * trailing id removed, equals the Events content URI. Child events count as well as
         * parents, but reminder inserts do not. On releases before Q nothing is compared, so the
         * result is 0.
         */
        fun countRestoredEvents(results: Array<ContentProviderResult?>): Int {
            var restoreSuccessCount = 0
            val eventUri = CalendarContract.Events.CONTENT_URI.toString()
            for (item in results) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // ContentUris.removeId throws IllegalArgumentException when the URI has no
                        // trailing id. That case is logged and the loop moves on to the next
                        // result.
                        val removeId: Uri? = item?.uri?.let { ContentUris.removeId(it) }
                        if (removeId?.toString() == eventUri) {
                            restoreSuccessCount++
                        }
                    }
                } catch (e: IllegalArgumentException) {
                    logError(TAG, "restoreSuccessCount compare uri IllegalArgumentException", e)
                }
            }
            logDebug(TAG, "restoreSuccessCount:$restoreSuccessCount")
            return restoreSuccessCount
        }

        fun addInsertOperations(
            id: Long,
            calendarInfo: CalendarInfo,
            operations: ArrayList<ContentProviderOperation>
        ) {
            val calendarValues = calendarInfo.toContentValues(id)
            // The index the parent insert will have in the batch. Child events and reminders refer
            // to it by back reference, so they pick up the parent's new row id when the batch is
            // applied. Because of this, a parent and its dependents must go in the same batch.
            val ref = operations.size
            operations.add(
                ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI)
                    .withValues(calendarValues)
                    .build()
            )
            // Each child event gets the parent's new row id as ORIGINAL_ID and is written into the
            // same target calendar id.
            calendarInfo.childCalendar?.forEach { childCalendar ->
                operations.add(
                    ContentProviderOperation.newInsert(CalendarContract.Events.CONTENT_URI)
                        .withValueBackReference(CalendarContract.Events.ORIGINAL_ID, ref)
                        .withValues(childCalendar.toContentValues(id))
                        .build()
                )
            }
            // Reminders are attached only to the parent event. Reminders of child events are not
            // added here.
            calendarInfo.reminders?.forEach { reminder ->
                operations.add(
                    ContentProviderOperation.newInsert(CalendarContract.Reminders.CONTENT_URI)
                        .withValueBackReference(CalendarContract.Reminders.EVENT_ID, ref)
                        .withValue(CalendarContract.Reminders.MINUTES, reminder.minutes)
                        .withValue(CalendarContract.Reminders.METHOD, reminder.method)
                        .build()
                )
            }
        }

        /**
         * Returns the ids of every calendar whose access level is strictly above 500, so a
         * calendar at exactly 500 is left out. The list is empty when the query returns nothing or
         * throws. The exception is logged, not rethrown.
         */
        fun getLocalAccountIds(context: Context): ArrayList<Long> {
            var cursor: Cursor? = null
            val resolver: ContentResolver = context.contentResolver
            val idList = ArrayList<Long>()
            try {
                val colNames: Array<String> = arrayOf(
                    BaseColumns._ID,
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    CalendarContract.Calendars.ACCOUNT_TYPE,
                    CalendarContract.Calendars.NAME,
                    CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL
                )
                cursor = resolver.query(
                    CalendarContract.Calendars.CONTENT_URI,
                    colNames,
                    CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " > 500 ",
                    null,
                    null
                )

                // The cursor is walked from the first row until it passes the last. Only the _ID
                // column is kept in the list.
                if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast) {
                        val id = cursor.getLong(BaseColumns._ID)
                        cursor.getString(CalendarContract.Calendars.ACCOUNT_NAME)
                        cursor.getString(CalendarContract.Calendars.ACCOUNT_TYPE)
                        cursor.getString(CalendarContract.Calendars.NAME)
                        cursor.getString(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME)
                        cursor.getInt(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL)
                        idList.add(id)
                        cursor.moveToNext()
                    }
                }
            } catch (ex: java.lang.Exception) {
                logError(
                    TAG, "getLocalAccountId Exception", ex
                )
            } finally {
                // A failure while closing is logged so it cannot replace the list that has already
                // been built.
                kotlin.runCatching {
                    cursor?.close()
                }.onFailure {
                    logError(TAG, "getLocalAccountId cursor?.close Throwable", it)
                }
            }

            return idList
        }

        /**
         * Returns null when the query gives no cursor or no rows, and otherwise one Reminder per
         * row with minutes and method. The use block closes the cursor on both paths.
         */
        fun getReminders(context: Context, eventId: Long): ArrayList<CalendarInfo.Reminder>? {
            val cur = context.contentResolver.query(
                CalendarContract.Reminders.CONTENT_URI,
                null, CalendarContract.Reminders.EVENT_ID + "=? ", arrayOf(eventId.toString()), null
            )
            val rs: ArrayList<CalendarInfo.Reminder>? =
                cur?.use {
                    if (it.count <= 0 || !it.moveToFirst()) return@use null
                    val localList = ArrayList<CalendarInfo.Reminder>(it.count)
                    while (!it.isAfterLast) {
                        val reminder = CalendarInfo.Reminder()
                        reminder.minutes = it.getInt(CalendarContract.Reminders.MINUTES)
                        reminder.method = it.getInt(CalendarContract.Reminders.METHOD)
                        localList.add(reminder)
                        it.moveToNext()
                    }
                    return@use localList
                }

            return rs
        }

        /**
         * Builds the insert values for one event in calendarId. It also changes the receiver: it
         * may set its duration and dtend. A blank or null timezone becomes "UTC". A timezone
         * string containing the SimpleTimeZone class text also becomes "UTC".
         */
        fun CalendarInfo.toContentValues(calendarId: Long): ContentValues {
            val calender = this
            val values = ContentValues()
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
            values.put(CalendarContract.Events.TITLE, this.title)
            values.put(CalendarContract.Events.DESCRIPTION, this.description)
            values.put(CalendarContract.Events.EVENT_LOCATION, this.eventLocation)
            values.put(CalendarContract.Events.STATUS, this.eventStatus)
            values.put(CalendarContract.Events.DTSTART, this.dtstart)
            values.put(CalendarContract.Events.DTEND, this.dtend)
            var timezone: String? = this.eventTimezone
            if (TextUtils.isEmpty(timezone?.trim())) {
                logInfo(TAG, "parseToContentValues FIX eventTimezone NULL")
                timezone = "UTC"
            } else {
                var needFixTimeZone = false
                if (timezone != null) {
                    needFixTimeZone =
                        timezone?.contains("ava.util.SimpleTimeZone") ?: needFixTimeZone
                }
                if (needFixTimeZone) {
                    logInfo(TAG, "fix meta50 timezone")
                    timezone = "UTC"
                }
            }
            values.put(CalendarContract.Events.EVENT_TIMEZONE, timezone)
            values.put(CalendarContract.Events.ALL_DAY, this.allDay)
            values.put(CalendarContract.Events.HAS_ALARM, this.hasAlarm)
            values.put(CalendarContract.Events.RRULE, this.rrule)
            values.put(CalendarContract.Events.RDATE, this.rdate)
            values.put(CalendarContract.Events.EXRULE, this.exrule)
            values.put(CalendarContract.Events.EXDATE, this.exdate)
            // LAST_DATE, and the three original-event columns below, are written only when their
            // values are non-zero. For an event with original_id 0, ORIGINAL_ID is never set here.
            if (this.lastDate != 0L) {
                values.put(CalendarContract.Events.LAST_DATE, this.lastDate)
            }
            values.put(CalendarContract.Events.ORGANIZER, this.organizer)
            if (this.original_id != 0L) {
                values.put(CalendarContract.Events.ORIGINAL_ID, this.original_id)
                values.put(CalendarContract.Events.ORIGINAL_ALL_DAY, this.originalAllDay)
                values.put(CalendarContract.Events.ORIGINAL_INSTANCE_TIME, this.originalInstanceTime)
            }
            // A duration is derived only when dtend is not positive, the duration is empty or the
            // literal text "null"/"Null", and an rrule exists. All-day events round the span up to
            // whole days, with negatives floored at 0. For example, dtstart 86400000 and dtend 0
            // give (0 - 86400000 + 86399999) / 86400000 = 0, which is "P0D". For a timed event
            // with dtstart -5000 and dtend 0, the result is "P5S". Otherwise the result is "PT1S".
            var dur = this.duration
            if (calender.dtend <= 0 && (TextUtils.isEmpty(dur) || dur == "null" || dur == "Null")) {
                if (!TextUtils.isEmpty(this.rrule)) {
                    dur = if (calender.allDay == 1) {
                        val days = (calender.dtend - calender.dtstart + (1000 * 60 * 60 * 24) - 1) / (1000 * 60 * 60 * 24)
                        val safeDuration = if (days < 0) 0 else days
                        "P${safeDuration}D"
                    } else if (calender.dtend > calender.dtstart) {
                        val seconds = (calender.dtend - calender.dtstart) / 1000
                        val safeDuration = if (seconds < 0) 0 else seconds
                        "P${safeDuration}S"
                    } else {
                        "PT1S"
                    }
                    calender.duration = dur
                    logInfo(TAG, "fix duration")
                }
            }
            // A non-recurring event with no positive end gets dtend equal to dtstart, so the event
            // has zero length.
            if (calender.dtend <= 0) {
                if (TextUtils.isEmpty(this.rrule)) {
                    calender.dtend = calender.dtstart
                    logInfo(TAG, "fix dtend")
                    values.put(CalendarContract.Events.DTEND, calender.dtend)
                }
            }
            // A non-empty duration wins over DTEND: DTEND is removed so the row carries only
            // DURATION. This covers a stored duration as well as one derived just above.
            if (!TextUtils.isEmpty(calender.duration)) {
                values.remove(CalendarContract.Events.DTEND)
                values.put(CalendarContract.Events.DURATION, calender.duration)
            }
            // These extra column names are written only when AppFeatures reports extended fields.
            // The read side in toCalendarInfo is guarded by the same check, so both sides use the
            // same set of columns.
            if (AppFeatures.hasExtendedFields()) {
                values.put("ex_contact", this.exContact)
                values.put("ex_source", this.exSource)
                values.put("ex_type", this.exType)
                values.put("ex_location", this.exLocation)
                values.put("ex_category", this.exCategory)
                values.put("ex_last_modified", this.exLastModified)
                values.put("ex_has_nomi_remind", this.exHasNomiRemind)
            }
            return values
        }

        /**
         * Reads the event at the cursor's current row into a new CalendarInfo. It does not move
         * the cursor. Reminders are not read here; backupToCsv adds them afterwards.
         */
        fun Cursor.toCalendarInfo(): CalendarInfo {
            val calendarInfo = CalendarInfo()
            // The stored calendar_id is always 1. On restore, the real target calendar comes from
            // the calendarId argument of toContentValues, not from this field.
            calendarInfo.calendar_id = 1
            calendarInfo.title = this.getString(CalendarContract.Events.TITLE)
            calendarInfo.description = this.getString(CalendarContract.Events.DESCRIPTION)
            calendarInfo.eventLocation = this.getString(CalendarContract.Events.EVENT_LOCATION)
            calendarInfo.eventStatus = this.getInt(CalendarContract.Events.STATUS)
            calendarInfo.dtstart = this.getLong(CalendarContract.Events.DTSTART)
            calendarInfo.dtend = this.getLong(CalendarContract.Events.DTEND)
            calendarInfo.duration = this.getString(CalendarContract.Events.DURATION)
            // A null or blank timezone is stored as "UTC", so a backed-up event always carries a
            // non-blank timezone.
            calendarInfo.eventTimezone = (this.getString(CalendarContract.Events.EVENT_TIMEZONE) ?: "UTC")
            if (TextUtils.isEmpty(calendarInfo.eventTimezone.trim())) {
                calendarInfo.eventTimezone = "UTC"
            }
            calendarInfo.allDay = this.getInt(CalendarContract.Events.ALL_DAY)
            calendarInfo.hasAlarm = this.getInt(CalendarContract.Events.HAS_ALARM)
            calendarInfo.rrule = this.getString(CalendarContract.Events.RRULE)
            calendarInfo.rdate = this.getString(CalendarContract.Events.RDATE)
            calendarInfo.exrule = this.getString(CalendarContract.Events.EXRULE)
            calendarInfo.exdate = this.getString(CalendarContract.Events.EXDATE)
            calendarInfo.lastDate = this.getLong(CalendarContract.Events.LAST_DATE)
            calendarInfo.organizer = this.getString(CalendarContract.Events.ORGANIZER)
            calendarInfo.original_id = this.getLong(CalendarContract.Events.ORIGINAL_ID)
            calendarInfo.originalAllDay = this.getInt(CalendarContract.Events.ORIGINAL_ALL_DAY)
            calendarInfo.originalInstanceTime = this.getLong(CalendarContract.Events.ORIGINAL_INSTANCE_TIME)
            if (AppFeatures.hasExtendedFields()) {
                calendarInfo.exContact = this.getString("ex_contact")
                calendarInfo.exSource = this.getString("ex_source")
                calendarInfo.exType = this.getInt("ex_type")
                calendarInfo.exLocation = this.getString("ex_location")
                calendarInfo.exCategory = this.getString("ex_category")
                calendarInfo.exLastModified = this.getInt("ex_last_modified")
                calendarInfo.exHasNomiRemind = this.getInt("ex_has_nomi_remind")
            }

            return calendarInfo
        }
    }

    /**
     * Writes all events of the writable calendars into file and reports them in the returned
     * LocalData. The data and size fields are filled only when at least one event was written.
     * Otherwise they are left unset, even though the file has been created or truncated by then.
     */
    fun backupCalendar(file: File, backCalendarInfos: MutableList<CalendarInfo>? = null): LocalData {
        val localData = LocalData(10)
        // The cancellation check runs before the file is opened. A cancelled backup therefore
        // leaves an existing file untouched and returns an empty LocalData.
        mCoroutineScope?.let {
            if (!it.isActive) {
                when (aTest) {
                    true -> logInfo(TAG, "iTest, backupCalendar no cancel")
                    else -> {
                        logInfo(TAG, "backupCalendar cancel")
                        return localData
                    }
                }
            }
        }

        // All calendars are written through this one writer, so the file holds one row per event
        // across every calendar. The calendars are not separated in the file.
        val writer = CSVWriter(FileWriter(file))
        try {
            val calendarIdList = getLocalAccountIds(mContext)
            for (id in calendarIdList) {
                val result = backupToCsv(mContext, id, localData, writer, backCalendarInfos)
                logDebug(TAG, "backupCalendar calendarId=$id,result=$result")
            }
        } finally {
            // Flushing before closing makes sure buffered rows reach the file before file.length()
            // is read below. A failure here is logged and does not stop the method.
            kotlin.runCatching {
                writer.flush()
                writer.close()
            }.onFailure {
                logError(TAG, "backupCalendar writer?.close Throwable", it)
            }
        }
        if (localData.count > 0) {
            localData.size = file.length()
            localData.data = file
        }
        return localData
    }

    /**
     * Appends every event of one calendar to writer and adds 1 to localData.count for each event.
     * It returns false only when cancelled. Otherwise it returns true, even when the calendar has
     * no events.
     */
    private fun backupToCsv(
        context: Context,
        calendarId: Long,
        localData: LocalData,
        writer: CSVWriter,
        backCalendarInfos: MutableList<CalendarInfo>?
    ): Boolean {
        // Cancellation is checked once per calendar. A calendar that has already started is always
        // written to the end.
        mCoroutineScope?.let {
            if (!it.isActive) {
                if (!aTest) {
                    logInfo(TAG, "backupToCsv cancel")
                    return false
                }
            }
        }

        val gson: Gson = JsonUtils.gson
        // The selection puts the numeric calendar id straight into the SQL text. It excludes rows
        // whose DELETED flag is 1.
        val cursor: Cursor? = context.contentResolver.query(
            CalendarContract.Events.CONTENT_URI,
            null,
            CalendarContract.Events.CALENDAR_ID + " == " + calendarId + " and " + CalendarContract.Events.DELETED + " != 1",
            null,
            null
        )
        try {
            logInfo(TAG, "backup Calendar count=" + cursor?.count)
            if (cursor != null && cursor.count > 0 && cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val eventId = cursor.getLong(CalendarContract.Events._ID)
                    val calendarInfo = cursor.toCalendarInfo()
                    // This runs one reminders query for each event, using the event's own _ID.
                    val reminders = CalendarHelper.getReminders(context, eventId)
                    calendarInfo.reminders = reminders
                    // The JSON includes the reminders list just set. This allows restore to
                    // rebuild each reminder from the same row.
                    val calendarJson = gson.toJson(calendarInfo)
                    //backup if you need.
                    backCalendarInfos?.add(calendarInfo)
                    // Base64.DEFAULT wraps its output in line breaks. Since all fields are written
                    // quoted, the line breaks stay inside one CSV field. Base64.decode ignores
                    // them on restore.
                    val calendarEntity: String =
                        Base64.encodeToString(calendarJson.toByteArray(Charsets.UTF_8),
                            Base64.DEFAULT
                        )
                    localData.count++
                    //使用List形式,写入row
                    writer.writeNext(listOf(calendarEntity).toTypedArray(), true)
                    cursor.moveToNext()
                }
            }
        } finally {
            kotlin.runCatching {
                cursor?.close()
            }.onFailure {
                logError(TAG, "backupToCsv cursor close Throwable", it)
            }
        }

        return true
    }

    /**
     * Returns the number of event rows inserted. It returns 0 when the file is missing or empty,
     * the scope is cancelled, no target calendar id above 0 is available, or reading the file
     * fails with IOException.
     */
    fun restoreCalendar(file: File): Int {
        logDebug(TAG, "restoreCalendar")
        var successCount = 0
        if (file.exists()) {
            if (file.length() > 0) {
                mCoroutineScope?.let {
                    if (!it.isActive) {
                        if (!aTest) {
                            logDebug(TAG, "cancel restore Calendar")
                            return 0
                        }
                    }
                }

                // Every restored event goes into this single calendar id. The original calendar of
                // each event is not used.
                val id = CalendarAccount.getOrCreateCalendarId(mContext)
                if (id <= 0) {
                    logDebug(TAG, "getSolmeviaTransferCalendarId fail")
                    return 0
                }

                try {
                    val startTime = System.currentTimeMillis()
                    successCount = restoreFromCsv(file, id)
                    logDebug(TAG, "successCount:$successCount,spend time:${System.currentTimeMillis() - startTime}")
                } catch (e: IOException) {
                    logError(TAG, "restoreCalendar IOException", e)
                }
            }
        }
        return successCount
    }

    /**
     * Reads the whole CSV into memory and queues inserts event by event. A batch is applied once
     * the queue reaches 300 operations. The check runs only after an event's full group of
     * operations has been added, so a batch can go past 300 but never splits a group. Splitting
     * would break the back-reference indices.
     */
    private fun restoreFromCsv(file: File, calendarId: Long): Int {
        var csvReader: CSVReader? = null
        try {
            logDebug(TAG, "restoreFromCsv calendarId=$calendarId")
            var successCount = 0
            val operations = ArrayList<ContentProviderOperation>()
            csvReader = CSVReader(FileReader(file))
            val content = csvReader.readAll()
            for (item in content) {
                try {
                    App.isDebugBuild
                    // Only the first field of each row is read. Bad Base64 throws
                    // IllegalArgumentException, which is handled by the generic catch below. Only
                    // this row is then skipped.
                    val bytes = Base64.decode(item[0].toByteArray(), Base64.DEFAULT)
                    val jsonStr = String(bytes, StandardCharsets.UTF_8)
                    val calendarInfo = JsonUtils.gson
                        .fromJson(jsonStr, CalendarInfo::class.java)
                    App.isDebugBuild
                    addInsertOperations(calendarId, calendarInfo, operations)
                    if (operations.size >= 300) {
                        App.isDebugBuild
                        // When the inherited enabled flag is set, the pending operations are
                        // dropped without being applied. The count of batches already applied is
                        // returned.
                        if (enabled) {
                            logInfo(TAG, "restoreFromCsv taskCanceled 1")
                            return successCount
                        }
                        // The finally block clears the queue even when applyBatch throws. The next
                        // event therefore starts a new batch with indices from 0. The exception
                        // reaches the catch below, so the events of that batch are neither counted
                        // nor retried.
                        val results = try {
                            mContext.contentResolver.applyBatch(
                                CalendarContract.AUTHORITY,
                                operations
                            )
                        } finally {
                            operations.clear()
                        }
                        // The count includes child event rows as well as parent rows, and it is
                        // the value passed to the progress report.
                        val restoreSuccessCount = countRestoredEvents(results)
                        successCount += restoreSuccessCount
                        ProgressMgr.addImportProgress(dataType, restoreSuccessCount)
                    }
                } catch (e: JsonSyntaxException) {
                    // A row whose JSON cannot be parsed is logged and skipped, and the remaining
                    // rows are still processed.
                    logError(TAG, "restoreFromCsv fromJson JsonSyntaxException", e)
                } catch (e: Exception) {
                    // This catches decode failures and applyBatch failures, and any other
                    // exception from this row. In each case the loop goes on with the next row.
                    logError(TAG, "restoreFromCsv insert Exception", e)
                }
            }
            // Operations still pending after the loop, fewer than 300, are sent in one final batch.
            logInfo(TAG, "restoreFromCsv operations:${operations.size}, content:${content.size}")
            if (operations.size > 0) {
                App.isDebugBuild
                // This is the same cancellation check as inside the loop. If it is set, the
                // remaining operations are never applied.
                if (enabled) {
                    logInfo(TAG, "restoreFromCsv taskCanceled 2")
                    return successCount
                }
                // A failure in this final batch is logged and the count restored so far is
                // returned.
                val results = try {
                    mContext.contentResolver.applyBatch(
                        CalendarContract.AUTHORITY,
                        operations
                    )
                } catch (e: Exception) {
                    logError(TAG, "restoreFromCsv final insert Exception", e)
                    return successCount
                }
                val restoreSuccessCount = countRestoredEvents(results)
                successCount += restoreSuccessCount
                operations.clear()
                ProgressMgr.addImportProgress(dataType, restoreSuccessCount)
            }
            return successCount
        } finally {
            // Closing the CSVReader also closes the FileReader it wraps. A failure while closing
            // is logged so it does not replace the returned count or an exception already in
            // flight.
            kotlin.runCatching {
                csvReader?.close()
            }.onFailure {
                logError(TAG, "restoreFromCsv csvReader?.close Throwable", it)
            }
        }
    }
}
