/*
 * Downloads the SMS backup and restores it on a separate thread, reporting import progress for the
 * task's data type.
 */
package com.solmevia.transfer.trans.task

import com.solmevia.transfer.App
import com.solmevia.transfer.trans.task.base.DownloadTask
import com.solmevia.transfer.utils.Logger2
import transfer.progress.ProgressMgr
import sms.SmsReader
import java.io.File
import kotlin.concurrent.thread

class SmsTask : DownloadTask("Sms", 8) {

    private var smsHelper: SmsReader? = null
    override fun getSourceName() = "/sms"
    /**
     * Cancelling flips the enabled flag on the reader that is running, if one exists; otherwise it
     * only logs.
     */
    override fun onCancel() {
        val helper = smsHelper
        if (helper != null) {
            helper.enabled = true
        } else {
            Logger2.info(tag, "onTaskCancelled smsHelper null")
        }
    }

    override fun onDownloaded(file: File?) {
        file ?: return
        // Restore runs off the caller's thread; the file is deleted whether or not restore threw.
        thread(name = "restore-$taskName") {
            try {
                Logger2.info(tag, "begin restore $taskName")
                ProgressMgr.postImportProgress(dataType, 0)
                smsHelper = SmsReader(App.INSTANCE.applicationContext, dataType, null)
                smsHelper?.restore(file)
            } catch (e: Exception) {
                Logger2.error(tag, "restore err", e)
            }
            file.delete()
            // A cancelled task skips the import-completed notice.
            if (isCancelled) return@thread
            Logger2.info(tag, "end restore $taskName")
            ProgressMgr.postImportCompleted(dataType)
        }
    }
}
