/*
 * Sends files over a single byte stream in an archive format and writes them back to disk on the
 * other side. getInput empties a queue of typed files on a background thread. It writes each file
 * as an entry whose extra bytes hold JSON of its data type and origin path, and returns the read
 * end of a pipe. output reads such a stream and turns each entry name into a target path through
 * the save directory, base directory and character fixes. It writes the data, taking a numbered
 * name from resolveFile on conflict, and both directions report through ProgressListener.
 */
package com.solmevia.transfer.http.utils

import android.os.Environment
import app.transfer.BackupStore
import com.solmevia.transfer.App
import com.solmevia.transfer.R
import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.http.utils.ArchiveFormat.Entry
import com.solmevia.transfer.http.utils.ArchiveFormat.ArchiveReader
import com.solmevia.transfer.http.utils.ArchiveFormat.ArchiveWriter
import com.solmevia.transfer.utils.Logger2
import json.JsonUtils
import log.FileLog
import app.model.MultiExtra
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.PipedInputStream
import java.io.PipedOutputStream
import java.util.Queue
import java.util.regex.Pattern
import kotlin.concurrent.thread

class MultiUtils constructor(tag: String) {
    private val logTag = "MultiUtils-$tag"

    /**
     * Returns at once. The caller must keep reading the returned stream, because the writer thread
     * blocks once the 256 KiB pipe buffer (32 KiB times 8) is full. Errors on the thread are only
     * logged and never reach the caller.
     */
    @Throws(IOException::class)
    fun getInput(dataQueue: Queue<TypedFile>, progressListener: ProgressListener): InputStream {
        val buffSize = 1024 * 32
        val input = PipedInputStream((buffSize * 8).toLong().toInt())
        val pipedOutputStream = BufferedOutputStream(PipedOutputStream(input), buffSize)
        // The queue is polled until poll returns null, so files added after that point are not
        // sent by this call.
        thread(name = "getInput") {
            try {
                ArchiveWriter(pipedOutputStream).use { archive ->
                    val b = ByteArray(buffSize)
                    var file: TypedFile?
                    while (dataQueue.poll().also {
                            file = it
                        } != null) {
                        val dataType = file!!.type
                        val srcFile = file!!.file
                        // Missing or unreadable files are skipped with a warning and get no
                        // onFileDone callback.
                        if (!srcFile.exists()) {
                            Logger2.warn(logTag, "file does not exist, " + FileLog.file(srcFile))
                            continue
                        } else if (!srcFile.canRead()) {
                            Logger2.warn(logTag, "file can not read, " + FileLog.file(srcFile))
                            continue
                        }
                        val ae = Entry()
                        // An app package entry is named <package>.apk, and any other file by its
                        // absolute path, which output later uses to rebuild the location.
                        if (srcFile.contains(ExtFile.PACKAGE_NAME)) {
                            ae.name = "${srcFile[ExtFile.PACKAGE_NAME]}.apk"
                        } else {
                            ae.name = srcFile.absolutePath
                        }
                        ae.size = srcFile.length()
                        ae.time = srcFile.lastModified()
                        val originPath = srcFile.absolutePath
                        val multiExtra = MultiExtra(dataType, originPath)
                        // output reads this JSON back to get the data type, which selects the
                        // processor on the receiving side, and the fileId passed to onFileDone.
                        ae.extra = JsonUtils.gson
                            .toJson(multiExtra)
                            .toByteArray(Charsets.UTF_8)
                        archive.writeEntry(ae)
                        var count: Int
                        var len: Long = 0
                        var progress: Long = 0
                        // progress restarts after it passes 10 MiB, so with 32 KiB reads
                        // onProgress fires on the 321st read, since 320 reads are exactly
                        // 10,485,760 bytes and not greater. It passes the running total for the
                        // file, not the chunk size.
                        val counter = 1024 * 1024 * 10.toLong()
                        FileInputStream(srcFile).use { input ->
                            while (input.read(b).also { count = it } != -1) {
                                len += count.toLong()
                                progress += count.toLong()
                                if (progress > counter) {
                                    progress = 0
                                    progressListener.onProgress(dataType, len)
                                }
                                archive.write(b, 0, count)
                            }
                        }
                        // Marks the end of this entry's data before the next header, then reports
                        // the full byte count of the file.
                        archive.writeDataEnd()
                        progressListener.onFileDone(dataType, srcFile, len, multiExtra.fileId)
                    }
                }
            } catch (e: Exception) {
                // Failures while connected are logged as errors with the stack trace; otherwise,
                // such as after a dropped connection, only at debug level.
                if (PhoneConnMgr.state
                    == PhoneConnMgr.State.CONNECTED
                ) {
                    Logger2.error(logTag, "getInput err", e)
                } else {
                    Logger2.debug(logTag, "getInput err, $e")
                }
            } finally {
                // Runs once for each getInput call, whether the queue was fully sent or an error
                // stopped it.
                progressListener.onFinished()
            }
        }
        return input
    }

    /**
     * Runs on the caller's thread until the stream ends. The first failing entry stops all later
     * ones, and onFinished is called once at the end in either case.
     */
    fun output(input: InputStream, progressListener: ProgressListener) {
        val archiveReader = ArchiveReader(BufferedInputStream(input, 32 * 1024))
        var file: File? = null
        // 写入失败时对应的文件，出错后删除
        var failedFile: File? = null
        try {
            archiveReader.use { reader ->
                val resultFileSeparator = ".." + File.separator
                val b = ByteArray(32 * 1024)
                var entry: Entry?
                while (reader.readEntry()
                        .also { entry = it } != null
                ) {
                    // Each ../ in the name becomes _, so a/../b.txt is written as a/_b.txt.
                    if (entry!!.name.contains(resultFileSeparator)) {
                        Logger2.info(
                            logTag,
                            "fix $resultFileSeparator, origin path=" + FileLog.path(entry!!.name)
                        )
                        file = File(entry!!.name.replace(resultFileSeparator, "_"))
                    } else {
                        file = File(entry!!.name)
                    }
                    // Every entry must carry MultiExtra JSON; its dataType picks the processor
                    // that gives the save directory and the serial flag.
                    val extra: MultiExtra = JsonUtils.gson.fromJson(entry!!.extra!!.toString(Charsets.UTF_8), MultiExtra::class.java)
                    val processor = BackupStore.processorFor(extra.dataType)
                    val targetDir = processor.savePath
                    val serial = processor.isSerial
                    // With a save directory, only the file name from the entry is kept, so
                    // /x/y/a.jpg goes to <savePath>/a.jpg.
                    if (targetDir != null) {
                        file = File(
                            targetDir + File.separator + file!!.name
                        )
                    }

                    // Paths outside external storage and the app's files directory are moved under
                    // <external storage>/<app name>/ with the whole old path kept beneath it.
                    if (!file!!.absolutePath
                            .startsWith(Environment.getExternalStorageDirectory().absolutePath)
                        && !file!!.absolutePath.startsWith(App.INSTANCE.filesDir.absolutePath)
                    ) {
                        val oldPath = file!!.absolutePath
                        file = File(
                            (Environment.getExternalStorageDirectory()
                                .absolutePath
                                    + File.separator + App.INSTANCE
                                .getString(R.string.sky_transfer_app_name)
                                    + File.separator + oldPath)
                        )
                        Logger2.info(
                            logTag, "fix base directory, from "
                                    + FileLog.path(oldPath) + " to " + FileLog.file(file!!)
                        )
                    }
                    // Any of < > | * ? : " anywhere in the absolute path, directories included, is
                    // replaced with _.
                    val fixIllegalPattern = Pattern.compile("[<>|*?:\"]")
                    if (fixIllegalPattern.matcher(file!!.absolutePath).find()) {
                        val oldPath: String = file!!.absolutePath
                        file = File(
                            fixIllegalPattern.matcher(file!!.absolutePath).replaceAll("_"),
                        )
                        Logger2.info(
                            logTag,
                            """fix illegal file path, from ${FileLog.path(oldPath)}
 to ${
                                FileLog.file(
                                    file!!
                                )
                            }"""
                        )
                    }
                    try {
                        val oldFile: File?
                        if (!file!!.exists()) {
                            val parentFile: File? = file!!.parentFile
                            if (parentFile != null && !parentFile.exists()) {
                                parentFile.mkdirs()
                            }
                            file!!.createNewFile()
                            oldFile = null
                        } else if (!serial && (file!!.lastModified() / 1000 != entry!!.time / 1000 || file!!.length() != entry!!.size)) {
                            oldFile = file
                            file = resolveFile(file!!, entry!!)
                        } else {
                            oldFile = null
                        }
                        var len: Long = 0

                        var progress: Long = 0
                        val counter = 1024 * 1024 * 10L
                        var count: Int
                        // Reads the current entry's data until read returns -1, then the outer
                        // loop moves on to the next entry.
                        FileOutputStream(file).use { sink ->
                            while (reader.read(b).also { count = it } != -1) {
                                len += count.toLong()
                                progress += count.toLong()
                                if (progress > counter) {
                                    progress = 0
                                    progressListener.onProgress(extra.dataType, len)
                                }
                                sink.write(b, 0, count)
                            }
                        }
                        // Copies the sender's time so that a later transfer of the same entry
                        // matches the second-level comparison and does not make a new numbered
                        // copy.
                        file!!.setLastModified(entry!!.time)
                        progressListener.onFileDone(
                            extra.dataType,
                            ExtFile(file!!.path),
                            len,
                            extra.fileId,
                            oldFile
                        )
                    } catch (e: Exception) {
                        // Only failures inside this block mark a file for deletion. Errors in
                        // readEntry or in the JSON parse leave failedFile null.
                        failedFile = file
                        throw e
                    }
                }
            }
        } catch (e: Exception) {
            if (PhoneConnMgr.state
                == PhoneConnMgr.State.CONNECTED
            ) {
                Logger2.error(logTag, "output err, " + failedFile?.let { FileLog.file(it) }, e)
            } else {
                Logger2.debug(logTag, "output err, $e")
            }
            // Removes the partly written file of the entry that failed; files finished earlier
            // stay on disk.
            failedFile?.delete()
        } finally {
            progressListener.onFinished()
        }
    }

    /**
     * Callbacks invoked from the thread doing the copying: onProgress gets the running byte count
     * of the current file, onFileDone fires once per completed file, and onFinished fires once per
     * call.
     */
    interface ProgressListener {
        fun onProgress(dataType: Int, size: Long)
        fun onFileDone(dataType: Int, file: ExtFile, size: Long, fileId: String, replacedFile: File? = null)
        fun onFinished()
    }

    companion object {

        @Throws(IOException::class)
        private fun resolveFile(file: File, entry: Entry): File {
            val filePostfix: String
            val index: Int = file.absolutePath.indexOf(".", file.absolutePath.lastIndexOf(File.separator))
            filePostfix = if (index != -1) {
                file.absolutePath.substring(index)
            } else {
                ""
            }
            val filePrefix = if (index != -1) {
                file.absolutePath.substring(0, index)
            } else {
                file.absolutePath
            }

            for (i in 1..Int.MAX_VALUE) {
                val resolvedFile = File(
                    filePrefix + "(" + i + ")"
                            + filePostfix
                )
                // An existing candidate with the same size and second-level time is reused, so the
                // same data is written back to it. Otherwise the first free number is created
                // empty and returned.
                if (resolvedFile.exists()) {
                    if ((resolvedFile.lastModified() / 1000 == entry.time / 1000)
                        && (resolvedFile.length() == entry.size)
                    ) {
                        return resolvedFile
                    }
                } else {
                    resolvedFile.createNewFile()
                    return resolvedFile
                }
            }

            // Reached only if every candidate from 1 up to Int.MAX_VALUE exists and none of them
            // matches.
            return file
        }
    }
}
