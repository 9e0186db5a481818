/*
 * Restores the downloaded call log with CallLogReader on a separate thread. Import progress 0 is
 * posted before the restore. The file is deleted afterwards, even if the restore threw an
 * Exception, which is only logged. Completion is posted unless the task was cancelled.
 */
package com.solmevia.transfer.trans.task

import calllog.CallLogReader
import com.solmevia.transfer.App
import com.solmevia.transfer.trans.task.base.DownloadTask
import com.solmevia.transfer.utils.Logger2
import java.io.File
import kotlin.concurrent.thread
import transfer.progress.ProgressMgr

class CallLogTask : DownloadTask("CallLog", 9) {

    override fun getSourceName(): String {
        return "/call_log"
    }

    override fun onCancel() {
        if (helper != null) {
            helper!!.enabled=true
        } else {
            Logger2.info(
                tag,
                "onTaskCancelled callLogHelper null"
            )
        }
    }

    /**
     * This is set only inside the restore thread; until then onCancel sees null and just logs.
     */
    private var helper: CallLogReader?=null

    override fun onDownloaded(file: File?) {
        file ?: return
        thread(name = "restore-$taskName") {
            try {
                Logger2.info(tag, "begin restore $taskName")
                ProgressMgr.postImportProgress(dataType, 0)
                helper = CallLogReader(App.INSTANCE.applicationContext, dataType, null)
                helper?.restoreCallLog(file)
            } catch (e: Exception) {
                Logger2.error(tag, "restore err", e)
            }
            file.delete()
            if (isCancelled) return@thread
            Logger2.info(tag, "end restore $taskName")
            ProgressMgr.postImportCompleted(dataType)
        }
    }

}
