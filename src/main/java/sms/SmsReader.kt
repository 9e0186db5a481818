package sms

import android.content.ContentValues
import android.content.Context
import android.provider.Telephony
import com.solmevia.transfer.pickup.FlagHolder
import com.solmevia.transfer.pickup.bean.LocalData
import com.solmevia.transfer.pickup.sms.Sms
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.getString
import json.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import transfer.progress.ProgressMgr
import java.io.File

/**
 * Backs the SMS up into a file of one JSON Sms per line (old phone) and inserts such a file into
 * the SMS provider (new phone). Setting enabled stops a running restore.
 */
class SmsReader(
    private val context: Context,
    private val dataType: Int,
    private val coroutineScope: CoroutineScope?
) : FlagHolder() {
    private val tag = "SmsReader"

    // The person column is a contact id of the old phone, so it is not carried over.
    private val columns = listOf(
        Telephony.Sms.ADDRESS to Sms::mAddress, Telephony.Sms.DATE to Sms::mDate,
        Telephony.Sms.DATE_SENT to Sms::mDateSent, Telephony.Sms.PROTOCOL to Sms::mProtocol,
        Telephony.Sms.READ to Sms::mRead, Telephony.Sms.STATUS to Sms::mStatus,
        Telephony.Sms.TYPE to Sms::mType, Telephony.Sms.REPLY_PATH_PRESENT to Sms::mReplyPathPresent,
        Telephony.Sms.SUBJECT to Sms::mSubject, Telephony.Sms.BODY to Sms::mBody,
        Telephony.Sms.SERVICE_CENTER to Sms::mServiceCenter, Telephony.Sms.LOCKED to Sms::mLocked,
        Telephony.Sms.ERROR_CODE to Sms::mErrorCode, Telephony.Sms.SEEN to Sms::mSeen
    )

    fun backupSms(file: File): LocalData {
        val localData = LocalData(dataType)
        val projection = columns.map { it.first }.toTypedArray()
        context.contentResolver.query(Telephony.Sms.CONTENT_URI, projection, null, null, Telephony.Sms.DATE)?.use { c ->
            file.bufferedWriter().use { writer ->
                while (c.moveToNext()) {
                    if (coroutineScope?.isActive == false) {
                        Logger2.info(tag, "backupSms cancel")
                        localData.count = 0
                        return localData
                    }
                    val sms = Sms()
                    columns.forEach { (column, field) -> field.set(sms, c.getString(column) ?: "") }
                    writer.write(JsonUtils.gson.toJson(sms))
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
     * Inserts in batches of 300, leaving out empty fields; the count inserted is added to the
     * import progress after each batch.
     */
    fun restore(file: File): Int {
        var restored = 0
        val batch = ArrayList<ContentValues>()
        val flush = {
            val n = context.contentResolver.bulkInsert(Telephony.Sms.CONTENT_URI, batch.toTypedArray())
            restored += n
            batch.clear()
            ProgressMgr.addImportProgress(dataType, n)
        }
        file.bufferedReader().useLines { lines ->
            for (line in lines) {
                if (enabled) {
                    Logger2.info(tag, "restore cancel")
                    return restored
                }
                if (line.isBlank()) continue
                val sms = JsonUtils.gson.fromJson(line, Sms::class.java)
                batch.add(ContentValues().apply {
                    columns.forEach { (column, field) -> field.get(sms).takeIf { it.isNotEmpty() }?.let { put(column, it) } }
                })
                if (batch.size >= 300) flush()
            }
        }
        if (batch.isNotEmpty() && !enabled) flush()
        return restored
    }
}
