/*
 * Downloads one named source from the remote phone over HTTP into a local file, then reports
 * transfer and import completion for its data type. execute builds the URL from the remote phone's
 * hostname and getSourceName, runs the call synchronously, and hands the response to writeBody,
 * which streams it to disk and posts progress in batches. Subclasses supply the source name and
 * onDownloaded, which gets the file only when the response succeeded and every expected byte
 * arrived. A cancelled task posts no completion at all.
 */
package com.solmevia.transfer.trans.task.base

import app.transfer.BackupStore
import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.http.client.HttpClientHolder
import com.solmevia.transfer.http.client.result
import com.solmevia.transfer.http.server.UrlBuilder
import com.solmevia.transfer.utils.Logger2
import okhttp3.Request
import okhttp3.Response
import transfer.progress.ProgressMgr
import java.io.File
import java.io.FileOutputStream

abstract class DownloadTask(
    taskName: String,
    val dataType: Int
) : NamedTask(taskName) {

    override fun execute() {
        // With no remote phone the task returns at once and posts no completion.
        val remotePhone = PhoneMgr.remotePhone ?: return
        // Read once so that writeBody and onDownloaded use the same path even though the getter
        // can be overridden.
        val filePath = filePath
        var success = false
        try {
            val request = Request.Builder()
                .url(UrlBuilder.buildHttpUrl(remotePhone.hostname, getSourceName()))
                .build()
            HttpClientHolder.baseClient.newCall(request).execute().use { resp ->
                Logger2.info(tag, "begin ${resp.result()}")
                success = resp.isSuccessful && writeBody(resp, filePath)
            }
        } catch (e: Exception) {
            Logger2.error(tag, "begin err", e)
        } finally {
            Logger2.info(tag, "download end, success=$success")
            // Transfer completion is posted on both success and failure; on failure import
            // completion is posted here as well, because onDownloaded is not called.
            if (!isCancelled) {
                ProgressMgr.postTransferCompleted(dataType)
                if (success) {
                    onDownloaded(File(filePath))
                } else {
                    ProgressMgr.postImportCompleted(dataType)
                }
            }
        }
    }

    open val filePath: String get() = BackupStore.basePath + taskName

    protected abstract fun onDownloaded(file: File?)

    private fun writeBody(resp: Response, filePath: String): Boolean {
        var success = false
        // OkHttp reports -1 when the length is unknown, and then the check at the end of the try
        // block fails, since bytesRead is never negative.
        val totalSize = resp.body!!.contentLength()
        var bytesRead = 0L
        var lastNotifySize = 0L
        val outFile = File(filePath)
        try {
            if (!outFile.exists()) {
                outFile.parent?.let { parent ->
                    val dir = File(parent)
                    if (!dir.exists()) dir.mkdirs()
                }
                outFile.createNewFile()
            }
            FileOutputStream(outFile).use { output ->
                resp.body!!.byteStream().use { input ->
                    val buffer = ByteArray(32768)
                    while (true) {
                        val n = input.read(buffer)
                        if (n == -1) break
                        bytesRead += n
                        // Progress is posted only after more than 10 MiB has built up since the
                        // last post; for example, at 10,485,761 bytes read that whole amount is
                        // posted and lastNotifySize moves to it.
                        if (bytesRead - lastNotifySize > 10_485_760L) {
                            ProgressMgr.updateProgressByType(dataType, bytesRead - lastNotifySize)
                            lastNotifySize = bytesRead
                        }
                        output.write(buffer, 0, n)
                    }
                }
            }
            // A body shorter or longer than the declared length counts as failure even without an
            // exception.
            success = bytesRead == totalSize
        } catch (e: Exception) {
            // The partial file is removed; the stack trace is logged only while the phone link is
            // still connected, otherwise a one-line info message is written.
            outFile.delete()
            val msg = "download err"
            if (PhoneConnMgr.state == PhoneConnMgr.State.CONNECTED) {
                Logger2.error(tag, msg, e)
            } else {
                Logger2.info(tag, "$msg, $e")
            }
        } finally {
            // report the bytes written since the last progress update
            if (bytesRead != lastNotifySize) {
                ProgressMgr.updateProgressByType(dataType, bytesRead - lastNotifySize)
            }
        }
        return success
    }

}
