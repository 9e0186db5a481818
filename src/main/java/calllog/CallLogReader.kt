package calllog

import android.content.ContentValues
import android.content.Context
import android.provider.CallLog
import com.solmevia.transfer.pickup.JsonLinesProviderData
import com.solmevia.transfer.pickup.bean.LocalData
import com.solmevia.transfer.pickup.calllog.CallLogInfo
import com.solmevia.transfer.utils.getInt
import com.solmevia.transfer.utils.getLong
import com.solmevia.transfer.utils.getString
import json.JsonUtils
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Backs the call log up into a file of one JSON CallLogInfo per line (old phone) and inserts such a
 * file into the call log (new phone). Setting enabled stops a running restore.
 */
class CallLogReader(context: Context, dataType: Int, coroutineScope: CoroutineScope?) :
    JsonLinesProviderData(context, dataType, coroutineScope, "CallLogReader") {

    fun backupCallLog(file: File): LocalData {
        val projection = arrayOf(CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
            CallLog.Calls.DURATION, CallLog.Calls.TYPE)
        return backup(file, CallLog.Calls.CONTENT_URI, projection, CallLog.Calls.DATE, "backupCallLog") { c ->
            CallLogInfo().apply {
                name = c.getString(CallLog.Calls.CACHED_NAME)
                number = c.getString(CallLog.Calls.NUMBER)
                date = c.getLong(CallLog.Calls.DATE)
                duration = c.getLong(CallLog.Calls.DURATION)
                type = c.getInt(CallLog.Calls.TYPE)
            }
        }
    }

    fun restoreCallLog(file: File): Int = restore(file, CallLog.Calls.CONTENT_URI, "restoreCallLog") { line ->
        val info = JsonUtils.gson.fromJson(line, CallLogInfo::class.java)
        ContentValues().apply {
            put(CallLog.Calls.CACHED_NAME, info.name)
            put(CallLog.Calls.NUMBER, info.number)
            put(CallLog.Calls.DATE, info.date)
            put(CallLog.Calls.DURATION, info.duration)
            put(CallLog.Calls.TYPE, info.type)
            put(CallLog.Calls.NEW, 0)
        }
    }
}
