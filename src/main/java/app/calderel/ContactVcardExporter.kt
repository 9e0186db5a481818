/*
 * Exports the device's contacts as vCard text into a given file and reports the outcome in a
 * LocalData. exportToFile stores the file as mExportRequest, which writeVcard reads. writeVcard
 * then opens an output stream on that request's uri, picks a vCard type from its tag and hands a
 * composer and writer to compose. compose writes one entry per contact and sets count on the
 * LocalData only when the loop runs to its end. exportToFile fills size and data only after that.
 * Cancellation is read from the coroutine scope's isActive, and skipped when the scope is null or
 * isTest is true.
 */
package app.calderel

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract.Contacts
import android.provider.ContactsContract.RawContactsEntity
import android.text.TextUtils
import com.solmevia.transfer.pickup.bean.LocalData
import com.solmevia.transfer.utils.FilePaths
import com.solmevia.transfer.utils.Logger2
import java.io.BufferedWriter
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import vcard.VCardComposer
import vcard.VCardConfig

class ContactVcardExporter(var context: Context,
                           val dataType: Int,
                           var coroutineScope: CoroutineScope?,
                           val isTest: Boolean = false) {
    val logTag = "CaldeRel"
    /**
     * Query parameter appended with value "1" to the raw-contacts entity URI that compose passes
     * to the composer.
     */
    val exportOnlyKey = "for_export_only"

    /**
     * lateinit, so calling writeVcard before exportToFile has set it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mExportRequest: UriRef

    fun exportToFile(file: File): LocalData {
        val classification = LocalData(dataType)
        if (coroutineScope != null && !coroutineScope!!.isActive && !isTest) {
            Logger2.info(
                logTag,
                "Export request is cancelled before handling the request"
            )
            // Returns the freshly built LocalData without touching the file.
            return classification
        }

        mExportRequest = UriRef(file.absolutePath)

        writeVcard(classification, file)
        // compose sets count only after a full pass, so a cancelled, failing or empty export
        // leaves size and data unset.
        if (classification.count > 0) {
            classification.size = file!!.length()
            classification.data = file
        }

        return classification
    }



    //专属于vcard文件的备份
    fun writeVcard(classification: LocalData, file: File) {
        val exportRequest = mExportRequest!!
        if (coroutineScope != null && !coroutineScope!!.isActive && !isTest) {
            Logger2.info(
                logTag,
                "Export request is cancelled before handling the request"
            )
            return
        }

        Logger2.info(logTag, "backupToVcf begin")

        // The stream targets the request's uri, built from the file's absolute path.
        val osWriter: OutputStream? = context.getContentResolver().openOutputStream(exportRequest.uri)
        var writer: BufferedWriter? = null

        val type: Int
        val typeString = exportRequest.tag
        // A null or empty tag falls back to the "default" vCard type.
        type = if (TextUtils.isEmpty(typeString)) {
            VCardConfig.getVCardTypeFromString("default")
        } else {
            VCardConfig.getVCardTypeFromString(typeString)
        }

        val vcardComposer = VCardComposer(context, type, true)



        // Any throwable from compose, including its IOException on init failure, still terminates
        // the composer and closes the writer before being rethrown; a normal return runs the same
        // cleanup after the block.
        try {

            writer = BufferedWriter(OutputStreamWriter(osWriter))

            compose(vcardComposer,writer,exportRequest.uri,classification,file)
        } catch (e: Throwable) {
            vcardComposer.terminate()
            closeQuietly(writer)
            throw e
        }
        vcardComposer.terminate()
        closeQuietly(writer)

    }



    private fun compose(composer: VCardComposer, writer: BufferedWriter,
                                exportUri: Uri,InnerClassificationType :LocalData,file:File) {


        //这里是核心方法
        val contentUri = RawContactsEntity.CONTENT_URI.buildUpon()
                .appendQueryParameter(exportOnlyKey, "1")
                .build()

        // Contacts are enumerated by _ID only, while per-contact data is read through the entity
        // URI carrying the exportOnlyKey parameter.
        val successful = composer.init(Contacts.CONTENT_URI, arrayOf<String>(Contacts._ID), null, null, null, contentUri)

        if (!successful) {
            val errorMessage = composer.errorReason
            // "No error" with zero contacts is treated as nothing to export and returns quietly;
            // any other init failure becomes an IOException.
            if ("No error" == errorMessage && composer.count == 0) {
                // Nothing to export. Simply exit the export.
                Logger2.info(
                    logTag,
                    "fail_reason_no_exportable_contact"
                )
                return
            } else {
                Logger2.error(
                    logTag,
                    "initialization of vCard composer failed: $errorMessage"
                )
                throw IOException("initialization of vCard composer failed: $errorMessage")
            }
        }

        val total = composer.count
        Logger2.info(
            logTag, "vCard composer.count=" + composer.count
        )
        var currentCount = 1

        // With zero contacts the output file is deleted so no empty vCard is left behind.
        if (total == 0) {
            if (file!!.exists()) {
                file!!.delete()
            }
            Logger2.info(
                logTag,
                "fail_reason_no_exportable_contact"
            )
            return
        }


        while (!composer.isAfterLast) {
            //这里处理取消导出的操作
            if (coroutineScope != null && !coroutineScope!!.isActive && !isTest) {
                Logger2.error(
                    logTag,
                    "Export request is cancelled during composing vCard"
                )
                return
            }

            try {
                writer.write(composer.createOneEntry())
                writer.flush()
            } catch (e: Exception) {
                val errorMessage = composer.errorReason
                Logger2.error(
                    logTag,
                    "Failed to read a contact: $errorMessage"
                )
                Logger2.info(
                    logTag,
                    "fail_reason_error_occurred_during_export"
                )
                return
            }

            if (currentCount++ % 100 == 0) {
            }
        }

        // Reached only after every entry was written, so total equals the number of entries
        // written.
        InnerClassificationType.count=total
        Logger2.info(
            logTag,
            "Successfully finished exporting vCard " + total + ", "+null
        )

        FilePaths.refreshUri(context, exportUri)

        val filePath = exportUri.lastPathSegment
        Logger2.info(
            logTag,
            "exporting_vcard_finished: $filePath"
        )

        return
    }




    /**
     * Close failures are logged and swallowed so cleanup never masks the original exception.
     */
    private fun closeQuietly(writer: BufferedWriter?) {
        if (writer != null) {
            try {
                writer.close()
            } catch (e: IOException) {
                Logger2.warn(
                    logTag, "IOException is thrown during close(). Ignored. $e"
                )
            }
        }
    }
}
