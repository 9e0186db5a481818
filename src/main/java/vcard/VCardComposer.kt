package vcard

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.BaseColumns
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.RawContactsEntity

/**
 * Walks the contacts found by init and composes one vCard entry (N, FN, TEL, EMAIL) per contact
 * from its data rows. init returns false with errorReason "No error" when there is no contact.
 */
class VCardComposer(private val context: Context, vcardType: Int, careHandlerErrors: Boolean) {
    private val isV30 = vcardType == VCardConfig.VCARD_TYPE_V30_GENERIC
    private var cursor: Cursor? = null
    private var entityUri: Uri = RawContactsEntity.CONTENT_URI

    var errorReason = "No error"
        private set

    val count: Int
        get() = cursor?.count ?: 0

    val isAfterLast: Boolean
        get() = cursor?.isAfterLast ?: true

    fun init(contentUri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?,
             sortOrder: String?, contentUriForRawContactsEntity: Uri?): Boolean {
        contentUriForRawContactsEntity?.let { entityUri = it }
        val c = context.contentResolver.query(contentUri, projection, selection, selectionArgs, sortOrder)
        if (c == null) {
            errorReason = "Failed to get database information"
            return false
        }
        if (!c.moveToFirst()) {
            c.close()
            return false
        }
        cursor = c
        return true
    }

    fun createOneEntry(): String {
        val c = cursor ?: throw IllegalStateException("init was not called or failed")
        val contactId = c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID))
        c.moveToNext()
        val rows = context.contentResolver.query(entityUri,
            arrayOf(RawContactsEntity.MIMETYPE, "data1", "data2", "data3", "data4", "data5", "data6"),
            RawContactsEntity.CONTACT_ID + "=?", arrayOf(contactId.toString()), null)
        if (rows == null) {
            errorReason = "Failed to get database information"
            throw IllegalStateException(errorReason)
        }
        var name: String? = null
        var fullName: String? = null
        val lines = ArrayList<String>()
        rows.use {
            while (it.moveToNext()) {
                val data1 = it.getString(1)
                when (it.getString(0)) {
                    StructuredName.CONTENT_ITEM_TYPE -> if (name == null) {
                        // N is family;given;middle;prefix;suffix (data3;data2;data5;data4;data6).
                        name = intArrayOf(3, 2, 5, 4, 6).joinToString(";") { i -> escape(it.getString(i)) }
                        fullName = data1 ?: listOf(it.getString(2), it.getString(3)).filterNotNull().joinToString(" ")
                    }
                    Phone.CONTENT_ITEM_TYPE -> if (!data1.isNullOrEmpty()) {
                        val type = when (it.getInt(2)) {
                            Phone.TYPE_HOME -> "HOME"
                            Phone.TYPE_MOBILE -> "CELL"
                            Phone.TYPE_WORK -> "WORK"
                            else -> "VOICE"
                        }
                        lines.add(property("TEL", type, data1))
                    }
                    Email.CONTENT_ITEM_TYPE -> if (!data1.isNullOrEmpty()) {
                        val type = when (it.getInt(2)) {
                            Email.TYPE_HOME -> "HOME"
                            Email.TYPE_WORK -> "WORK"
                            Email.TYPE_MOBILE -> "CELL"
                            else -> "INTERNET"
                        }
                        lines.add(property("EMAIL", type, data1))
                    }
                }
            }
        }
        val sb = StringBuilder("BEGIN:VCARD\r\nVERSION:").append(if (isV30) "3.0" else "2.1").append("\r\n")
        sb.append(property("N", null, name ?: "", false)).append("\r\n")
        sb.append(property("FN", null, fullName ?: "")).append("\r\n")
        lines.forEach { sb.append(it).append("\r\n") }
        return sb.append("END:VCARD\r\n").toString()
    }

    fun terminate() {
        cursor?.close()
        cursor = null
    }

    private fun property(key: String, type: String?, value: String, escapeValue: Boolean = true): String {
        val sb = StringBuilder(key)
        if (type != null) sb.append(if (isV30) ";TYPE=" else ";").append(type)
        if (!isV30 && value.any { it.code > 0x7f }) sb.append(";CHARSET=UTF-8")
        return sb.append(':').append(if (escapeValue) escape(value) else value).toString()
    }

    private fun escape(value: String?): String {
        if (value == null) return ""
        val s = value.replace("\r\n", "\n")
        // Only 3.0 escapes backslash and comma; both escape ';' and write line breaks as \n.
        return (if (isV30) s.replace("\\", "\\\\").replace(",", "\\,") else s).replace(";", "\\;").replace("\n", "\\n")
    }
}
