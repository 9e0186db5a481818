/*
 * Downloads one combined stream from the remote phone's multi endpoint and lets MultiUtils split
 * it into files. A listener turns per-file byte counts into progress updates and registers each
 * finished file: it is queued, added to its type's task state, and batched for media scanning. For
 * data type 6 the listener also fetches extra app data. In the finally block every instance flags
 * its download as done and flushes the scan batch. The instance that brings the shared activeTasks
 * counter to zero then completes every file type still unfinished, unless the task was cancelled.
 */
package com.solmevia.transfer.trans.task

import android.media.MediaScannerConnection
import com.solmevia.transfer.App
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.http.client.HttpClientHolder
import com.solmevia.transfer.http.client.ReqMgr
import com.solmevia.transfer.http.client.result
import com.solmevia.transfer.http.server.UrlBuilder
import com.solmevia.transfer.http.utils.BackupUtils
import com.solmevia.transfer.http.utils.ExtFile
import com.solmevia.transfer.http.utils.MultiUtils
import com.solmevia.transfer.pickup.PickupTypeHelper
import com.solmevia.transfer.trans.task.base.NamedTask
import com.solmevia.transfer.utils.Logger2
import app.model.SelectedAppInfo
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import transfer.progress.ProgressMgr
import queue.QueueItem
import app.transfer.BackupStore
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Several instances can run side by side; taskNum tells them apart in the log tag and in the
 * request's num query parameter.
 */
class MultiTask(private val taskNum: Int) : NamedTask("Multi") {

    init {
        tag += "-$taskNum"
    }

    /**
     * Absolute paths of received files waiting for a media scan; filled on the listener's thread
     * and flushed in batches of 10 or at the end.
     */
    private val pendingPaths = ArrayList<String>()
    /**
     * Running total of paths handed to the scanner; scannedCount counts the completion callbacks,
     * and the two are compared once the download is done.
     */
    private val scanRequested = AtomicInteger()
    private val scannedCount = AtomicInteger()
    private val downloadDone = AtomicBoolean(false)

    override fun getSourceName() = "/multi"

    override fun execute() {
        // With no remote phone the method returns before the try block, so the finally block does
        // not run.
        val remote = PhoneMgr.remotePhone ?: return
        try {
            // The task number is appended as a query parameter, so task 2 requests the endpoint
            // URL with num=2.
            val baseUrl = UrlBuilder.buildHttpUrl(remote.hostname, getSourceName())
                .toHttpUrl()
                .newBuilder()
                .addQueryParameter("num", taskNum.toString())
                .build()
                .toString()

            val request = Request.Builder().url(baseUrl).build()
            val response = HttpClientHolder.baseClient.newCall(request).execute()
            Logger2.info(tag, "begin ${response.result()}")

            if (response.isSuccessful) {
                response.use {
                    val utils = MultiUtils(taskNum.toString())
                    // MultiUtils reports bytesRead as a running total for the current file, so the
                    // listener keeps lastBytes to turn it into deltas.
                    utils.output(response.body!!.byteStream(), object : MultiUtils.ProgressListener {
                        // bytes of the current file already reported as progress
                        private var lastBytes = 0L

                        // Example: calls with 100 and then 250 bytes report 100 and then 150.
                        override fun onProgress(dataType: Int, bytesRead: Long) {
                            ProgressMgr.updateProgressByType(
                                dataType,
                                bytesRead - lastBytes
                            )
                            lastBytes = bytesRead
                        }

                        override fun onFileDone(
                            dataType: Int,
                            file: ExtFile,
                            bytesRead: Long,
                            fileId: String,
                            originalFile: File?
                        ) {
                            // For type 6 the file name minus ".apk" is the package key into the
                            // selection map; both lookups use !!, so a missing selection or
                            // package throws.
                            if (dataType == 6) {
                                val pkgName = file.name.substringBeforeLast(".apk")
                                file.put("package_name", pkgName)
                                val appInfo =
                                    (BackupStore.selectedMap[6]!!.data as Map<String, SelectedAppInfo>)[pkgName]!!
                                // The third argument is true here only when no doppelganger data
                                // was selected; the second call always passes true.
                                if (appInfo.selectDataSize > 0) {
                                    file.put(
                                        "app_data", BackupUtils.downloadAppData(
                                            pkgName,
                                            0,
                                            appInfo.selectDoppelgangerDataSize <= 0
                                        )
                                    )
                                }

                                if (appInfo.selectDoppelgangerDataSize > 0) {
                                    file.put(
                                        "doppelganger_app_data", BackupUtils.downloadAppData(
                                            pkgName,
                                            999,
                                            true
                                        )
                                    )
                                }
                            }

                            // Adds the bytes not yet reported for this file plus a count of one;
                            // the callback receives the updated progress as it.
                            ProgressMgr.addTransferProgress(
                                dataType,
                                bytesRead - lastBytes,
                                1
                            ) {
                                if (dataType != 6) {
                                    BackupStore.fileQueue.offer(QueueItem(dataType, fileId))
                                }

                                // Keeps a cumulative length per file count: if entry curCount-1
                                // holds 500 and this file is 200 bytes, entry curCount becomes
                                // 700. The previous entry must already exist.
                                ProgressMgr.importChunkMap[dataType]!![it.curCount] =
                                    ProgressMgr.importChunkMap[dataType]!![it.curCount - 1]!! + file.length()

                                // Maps the sender-side path to the path where the file was saved.
                                if (originalFile != null) {
                                    ProgressMgr.extraInfoMap.put(
                                        originalFile.absolutePath,
                                        file.absolutePath
                                    )
                                }
                            }

                            // Reset so that the next file's first onProgress delta starts from
                            // zero.
                            lastBytes = 0
                            BackupStore.getTaskState(dataType).addFile(file)
                            pendingPaths.add(file.absolutePath)
                            if (pendingPaths.size >= 10) scanPendingFiles()

                            val progress = ProgressMgr.transferProgressMap[dataType]
                            // The type finishes as soon as its received count reaches the expected
                            // total.
                            if (progress != null && progress.curCount == progress.totalCount) {
                                ProgressMgr.postTransferCompleted(dataType)
                                BackupStore.getTaskState(dataType).complete()
                            }
                        }

                        override fun onFinished() {
                        }
                    })
                }
            }
        } catch (e: Exception) {
            Logger2.error(tag, "begin err", e)
        } finally {
            Logger2.info(tag, "download end")
            downloadDone.set(true)
            scanPendingFiles()
            // activeTasks is shared by all instances; only the one that decrements it to zero runs
            // this sweep.
            if (BackupStore.activeTasks.decrementAndGet() == 0) {
                Logger2.info(tag, "---multi end---")
                // Every file-type entry whose progress is not finished is notified to the remote
                // side and forced to complete.
                ProgressMgr.transferProgressMap.filterKeys(PickupTypeHelper::isFileType).filterValues { !it.isFinished }.keys.forEach {
                    if (!isCancelled) {
                        ReqMgr.notifyTypeDone(it)
                        ProgressMgr.postTransferCompleted(it)
                        BackupStore.getTaskState(it).complete()
                    }
                }
            }
        }
    }

    /**
     * Adds the batch size to the requested total before submitting, then clears the list once its
     * contents have been copied into the array. An empty list adds zero and submits an empty
     * array.
     */
    private fun scanPendingFiles() {
        scanRequested.addAndGet(pendingPaths.size)
        MediaScannerConnection.scanFile(
            App.INSTANCE, pendingPaths.toTypedArray(), null
        ) { _, _ ->
            if (scannedCount.incrementAndGet() == scanRequested.get() && downloadDone.get()) {
                Logger2.info(tag, "scan done ${scannedCount.get()}")
            }
        }
        pendingPaths.clear()
    }
}
