package sms

import android.content.ContentValues
import android.content.Context
import android.provider.Telephony
import com.solmevia.transfer.pickup.JsonLinesProviderData
import com.solmevia.transfer.pickup.bean.LocalData
import com.solmevia.transfer.pickup.sms.Sms
import com.solmevia.transfer.utils.getString
import json.JsonUtils
import kotlinx.coroutines.CoroutineScope
import java.io.File

/**
 * Backs the SMS up into a file of one JSON Sms per line (old phone) and inserts such a file into
 * the SMS provider (new phone). Setting enabled stops a running restore.
 */
class SmsReader(context: Context, dataType: Int, coroutineScope: CoroutineScope?) :
    JsonLinesProviderData(context, dataType, coroutineScope, "SmsReader") {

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

    fun backupSms(file: File): LocalData =
        backup(file, Telephony.Sms.CONTENT_URI, columns.map { it.first }.toTypedArray(), Telephony.Sms.DATE, "backupSms") { c ->
            Sms().also { sms -> columns.forEach { (column, field) -> field.set(sms, c.getString(column) ?: "") } }
        }

    /** Empty fields are left out of the inserted rows. */
    fun restore(file: File): Int = restore(file, Telephony.Sms.CONTENT_URI, "restore") { line ->
        val sms = JsonUtils.gson.fromJson(line, Sms::class.java)
        ContentValues().apply {
            columns.forEach { (column, field) -> field.get(sms).takeIf { it.isNotEmpty() }?.let { put(column, it) } }
        }
    }
}
