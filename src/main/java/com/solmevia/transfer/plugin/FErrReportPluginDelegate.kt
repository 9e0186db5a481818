/*
 * Handles error-report messages. For FERRORREPORT, onMethodCall reads the exception and stackTrace
 * strings from the message params and acknowledges through the callback at once. It then passes
 * both strings to DtCollectUtl.reportFlutterCrash on an IO-dispatched coroutine and saves them to
 * a timestamped text file under the external files directory. onMethodCall returns false for any
 * other method type and does not invoke the callback. saveErrInFile prepares the directory and
 * file, and fileWriteContent writes and closes it, logging failures instead of throwing.
 */
package com.solmevia.transfer.plugin

import android.content.Context
import android.os.Environment
import com.solmevia.transfer.MessageResult
import com.solmevia.transfer.MessageSource
import com.solmevia.transfer.MethodType
import com.solmevia.transfer.statistics.DtCollectUtl
import com.solmevia.transfer.utils.e
import com.solmevia.transfer.utils.i
import com.solmevia.transfer.utils.w
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FErrReportPluginDelegate(private val context: Context) {

    private val logTag: String = "FErrReportPluginDelegate"

    /**
     * @return false 代表没有处理当前的消息
     */
    fun onMethodCall(msg: MessageSource, callback: (Result<MessageResult>) -> Unit): Boolean {
        return when (msg.methodType) {
            MethodType.FERRORREPORT -> {
                // Stays "null" when params or the key is missing, while a present non-String value
                // becomes "". For example, stackTrace = 42 gives "", and no stackTrace key gives
                // "null".
                var stackTrace = "null"
                var exception = "null"
                msg.params?.get("stackTrace")?.let {
                    stackTrace = if (it is String) {
                        it
                    } else {
                        ""
                    }
                }
                msg.params?.get("exception")?.let {
                    exception = if (it is String) {
                        it
                    } else {
                        ""
                    }
                }
                // GlobalScope ties this work to no lifecycle, so it can still run after the
                // callback has returned. The crash is reported before the file is written.
                GlobalScope.launch(Dispatchers.IO) {
                    DtCollectUtl.reportFlutterCrash(exception, stackTrace)
                    saveErrInFile(exception, stackTrace)
                }
                // Replies with code 0 whether or not the background report and save later succeed.
                callback(Result.success(MessageResult(0)))
                true
            }
            else -> false
        }
    }

    /**
     * FileOutputStream opens without append, so existing contents are replaced. Write errors are
     * logged and swallowed, and close still runs in finally.
     */
    private fun fileWriteContent(file: File, content: String, stackTrace: String) {
        var mBufferedWriter: BufferedWriter? = null
        try {
            mBufferedWriter = BufferedWriter(OutputStreamWriter(FileOutputStream(file)))
            mBufferedWriter.write(content)
            // The two newlines leave a blank line between the exception text and the stack trace.
            mBufferedWriter.write("\n")
            mBufferedWriter.write("\n")
            mBufferedWriter.write(stackTrace)
            mBufferedWriter.flush()
            logTag.i("fileWriteContent complete , ${file.absolutePath}")
        } catch (e: Exception) {
            logTag.e("fileWriteContent FAIL , ${e.message}")
            e.printStackTrace()
        } finally {
            try {
                mBufferedWriter?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    private fun saveErrInFile(
        exception: String,
        stackTrace: String
    ) {
        val rootFilePath: String = if (context != null) {
            // Nothing is saved if getExternalFilesDir returns null, e.g. when storage is
            // unavailable.
            context.getExternalFilesDir("zFlutterErr")?.absolutePath ?: run {
                logTag.w("saveErrInFile external files dir unavailable")
                return
            }
        } else {
            Environment.getExternalStorageDirectory().absolutePath + File.separator + "zFlutterErr"
        }
        // Names have one-second resolution, so two reports in the same second share a path. The
        // second report then finds the file existing and overwrites it.
        val sdf = SimpleDateFormat("yyyy-MM-dd-HH:mm:ss")
        val date: String = sdf.format(Date(System.currentTimeMillis()))
        val filePath = "$rootFilePath${File.separator}${date}.txt"
        val file = File(filePath)
        // haseFile ends true only if the file already existed, or if both the parent directory and
        // the file could be created.
        var haseFile: Boolean = file.exists()
        if (!haseFile) {
            val parentFile = file.parentFile
            haseFile = if (parentFile.exists()) {
                true
            } else {
                parentFile.mkdirs()
            }
            if (haseFile) {
                // A false result means no file was made, and the write below is skipped.
                haseFile = file.createNewFile()
                if (!haseFile) {
                    logTag.w("saveErrInFile create file fail")
                }
            } else {
                logTag.w("saveErrInFile mkdir fail")
            }

        }
        if (haseFile) {
            fileWriteContent(file, exception, stackTrace)
        }

    }
}
