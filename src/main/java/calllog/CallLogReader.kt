package calllog

import android.content.ContentValues
import android.content.Context
import android.provider.CallLog
import com.solmevia.transfer.pickup.FlagHolder
import com.solmevia.transfer.pickup.bean.LocalData
import com.solmevia.transfer.pickup.calllog.CallLogInfo
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.getInt
import com.solmevia.transfer.utils.getLong
import com.solmevia.transfer.utils.getString
import json.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import transfer.progress.ProgressMgr
import java.io.File

/**
 * Backs the call log up into a file of one JSON CallLogInfo per line (old phone) and inserts such a
 * file into the call log (new phone). Setting enabled stops a running restore.
 */
class CallLogReader(
    private val context: Context,
    private val dataType: Int,
    private val coroutineScope: CoroutineScope?
) : FlagHolder() {
    private val tag = "CallLogReader"

    fun backupCallLog(file: File): LocalData {
        val localData = LocalData(dataType)
        val projection = arrayOf(CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE,
            CallLog.Calls.DURATION, CallLog.Calls.TYPE)
        context.contentResolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE)?.use { c ->
            file.bufferedWriter().use { writer ->
                while (c.moveToNext()) {
                    if (coroutineScope?.isActive == false) {
                        Logger2.info(tag, "backupCallLog cancel")
                        localData.count = 0
                        return localData
                    }
                    val info = CallLogInfo()
                    info.name = c.getString(CallLog.Calls.CACHED_NAME)
                    info.number = c.getString(CallLog.Calls.NUMBER)
                    info.date = c.getLong(CallLog.Calls.DATE)
                    info.duration = c.getLong(CallLog.Calls.DURATION)
                    info.type = c.getInt(CallLog.Calls.TYPE)
                    writer.write(JsonUtils.gson.toJson(info))
                    writer.newLine()
                    localData.count++
                }
            }
        }
        if (localData.count > 0) {
            localData.size = file.length()
            localData.data = file
        }
        return localData
    }

    /**
     * Inserts in batches of 300; the count inserted is added to the import progress after each batch.
     */
    fun restoreCallLog(file: File): Int {
        var restored = 0
        val batch = ArrayList<ContentValues>()
        val flush = {
            val n = context.contentResolver.bulkInsert(CallLog.Calls.CONTENT_URI, batch.toTypedArray())
            restored += n
            batch.clear()
            ProgressMgr.addImportProgress(dataType, n)
        }
        file.bufferedReader().useLines { lines ->
            for (line in lines) {
                if (enabled) {
                    Logger2.info(tag, "restoreCallLog cancel")
                    return restored
                }
                if (line.isBlank()) continue
                val info = JsonUtils.gson.fromJson(line, CallLogInfo::class.java)
                batch.add(ContentValues().apply {
                    put(CallLog.Calls.CACHED_NAME, info.name)
                    put(CallLog.Calls.NUMBER, info.number)
                    put(CallLog.Calls.DATE, info.date)
                    put(CallLog.Calls.DURATION, info.duration)
                    put(CallLog.Calls.TYPE, info.type)
                    put(CallLog.Calls.NEW, 0)
                })
                if (batch.size >= 300) flush()
            }
        }
        if (batch.isNotEmpty() && !enabled) flush()
        return restored
    }
}
