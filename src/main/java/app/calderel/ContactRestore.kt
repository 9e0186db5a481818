package app.calderel

import android.content.ContentProviderOperation
import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Note
import android.provider.ContactsContract.CommonDataKinds.Organization
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import com.solmevia.transfer.pickup.FlagHolder
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope
import transfer.progress.ProgressMgr
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Reads the .vcf file ContactVcardExporter wrote on the old phone and inserts each vCard's name,
 * phones, e-mails, organization and note as a new raw contact. Setting enabled stops a running restore.
 */
class ContactRestore(
    private val context: Context,
    private val dataType: Int,
    private val coroutineScope: CoroutineScope?
) : FlagHolder() {
    private val logTag = "ContactRestore"

    fun restoreContact(file: File): Int {
        var restored = 0
        val ops = ArrayList<ContentProviderOperation>()
        var contacts = 0
        val flush = {
            context.contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            restored += contacts
            ProgressMgr.addImportProgress(dataType, contacts)
            ops.clear()
            contacts = 0
        }
        var card: MutableList<Pair<String, String>>? = null
        for (line in unfold(file.readLines())) {
            if (enabled) {
                Logger2.info(logTag, "restoreContact cancel")
                return restored
            }
            val colon = line.indexOf(':')
            if (colon <= 0) continue
            val head = line.substring(0, colon)
            val value = line.substring(colon + 1)
            when {
                head.equals("BEGIN", true) && value.equals("VCARD", true) -> card = ArrayList()
                head.equals("END", true) && value.equals("VCARD", true) -> {
                    card?.let { if (addContact(it, ops)) contacts++ }
                    card = null
                    if (ops.size >= 300) flush()
                }
                else -> card?.add(head to decode(head, value))
            }
        }
        if (ops.isNotEmpty() && !enabled) flush()
        return restored
    }

    /** Joins folded lines (leading blank) and quoted-printable soft breaks (trailing '='). */
    private fun unfold(lines: List<String>): List<String> {
        val out = ArrayList<String>()
        for (line in lines) {
            val last = out.lastOrNull()
            if (last != null && (line.startsWith(" ") || line.startsWith("\t"))) {
                out[out.size - 1] = last + line.substring(1)
            } else if (last != null && last.endsWith("=") && last.contains("QUOTED-PRINTABLE", true)) {
                out[out.size - 1] = last.dropLast(1) + line
            } else {
                out.add(line)
            }
        }
        return out
    }

    private fun decode(head: String, value: String): String {
        if (!head.contains("QUOTED-PRINTABLE", true)) return value
        val bytes = ByteArrayOutputStream()
        var i = 0
        while (i < value.length) {
            val hex = if (value[i] == '=' && i + 2 < value.length) value.substring(i + 1, i + 3).toIntOrNull(16) else null
            if (hex != null) {
                bytes.write(hex)
                i += 3
            } else {
                bytes.write(value[i].code)
                i++
            }
        }
        val charset = Regex("CHARSET=([^;:]+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1) ?: "UTF-8"
        return String(bytes.toByteArray(), charset(charset))
    }

    private fun unescape(value: String) = value.replace("\\n", "\n").replace("\\N", "\n")
        .replace("\\;", ";").replace("\\,", ",").replace("\\\\", "\\")

    /** Adds the operations of one contact; false when the card holds nothing to insert. */
    private fun addContact(card: List<Pair<String, String>>, ops: ArrayList<ContentProviderOperation>): Boolean {
        val ref = ops.size
        val rows = ArrayList<ContentProviderOperation.Builder>()
        fun row(mime: String) = ContentProviderOperation.newInsert(Data.CONTENT_URI)
            .withValueBackReference(Data.RAW_CONTACT_ID, ref).withValue(Data.MIMETYPE, mime).also { rows.add(it) }
        val fullName = card.firstOrNull { it.first.substringBefore(';').equals("FN", true) }?.second
        val n = card.firstOrNull { it.first.substringBefore(';').equals("N", true) }?.second?.split(Regex("(?<!\\\\);"))
        if (fullName != null || n != null) {
            row(StructuredName.CONTENT_ITEM_TYPE).apply {
                fullName?.let { withValue(StructuredName.DISPLAY_NAME, unescape(it)) }
                n?.getOrNull(0)?.takeIf { it.isNotEmpty() }?.let { withValue(StructuredName.FAMILY_NAME, unescape(it)) }
                n?.getOrNull(1)?.takeIf { it.isNotEmpty() }?.let { withValue(StructuredName.GIVEN_NAME, unescape(it)) }
            }
        }
        for ((head, value) in card) {
            val params = head.uppercase()
            when (head.substringBefore(';').uppercase()) {
                "TEL" -> row(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, value).withValue(Phone.TYPE, when {
                    params.contains("CELL") -> Phone.TYPE_MOBILE
                    params.contains("HOME") -> Phone.TYPE_HOME
                    params.contains("WORK") -> Phone.TYPE_WORK
                    else -> Phone.TYPE_OTHER
                })
                "EMAIL" -> row(Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, value).withValue(Email.TYPE, when {
                    params.contains("HOME") -> Email.TYPE_HOME
                    params.contains("WORK") -> Email.TYPE_WORK
                    else -> Email.TYPE_OTHER
                })
                "ORG" -> row(Organization.CONTENT_ITEM_TYPE).withValue(Organization.COMPANY, unescape(value.substringBefore(';')))
                "NOTE" -> row(Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, unescape(value))
            }
        }
        if (rows.isEmpty()) return false
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
            .withValue(RawContacts.ACCOUNT_TYPE, null).withValue(RawContacts.ACCOUNT_NAME, null).build())
        rows.forEach { ops.add(it.build()) }
        return true
    }
}
