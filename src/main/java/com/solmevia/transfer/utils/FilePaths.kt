package com.solmevia.transfer.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

/**
 * Where the old phone writes the backups of contacts, SMS, call log and calendar before sending them.
 */
object FilePaths {
    @JvmStatic
    fun getContactFile(context: Context) = File(context.filesDir, "contact.vcf")

    @JvmStatic
    fun getSmsFile(context: Context) = File(context.filesDir, "sms.bak")

    @JvmStatic
    fun getCallLogFile(context: Context) = File(context.filesDir, "call_log.bak")

    @JvmStatic
    fun getCalendarFile(context: Context) = File(context.filesDir, "calendar.csv")

    /**
     * Deletes the file or the folder with everything in it.
     */
    @JvmStatic
    fun deleteDir(path: String?): Boolean = path != null && File(path).deleteRecursively()

    /**
     * Tells the media scanner about a written file.
     */
    @JvmStatic
    fun refreshUri(context: Context, uri: Uri) {
        context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
    }
}
