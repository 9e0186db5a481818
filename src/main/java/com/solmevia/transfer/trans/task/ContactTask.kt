/*
 * Restores downloaded contacts with ContactRestore on a new thread named after the task. Progress
 * 0 is posted first. After the restore, the file is deleted whether or not an Exception was
 * thrown, and completion is posted only when the task was not cancelled.
 */
package com.solmevia.transfer.trans.task

import app.calderel.ContactRestore
import com.solmevia.transfer.App
import com.solmevia.transfer.trans.task.base.DownloadTask
import com.solmevia.transfer.utils.Logger2
import java.io.File
import kotlin.concurrent.thread
import transfer.progress.ProgressMgr

class ContactTask : DownloadTask("Contact", 7) {

    override fun getSourceName(): String = "/contact"

    override fun onCancel() {
        if (helper != null) {
            helper!!.enabled=true
        } else {
            Logger2.info(
                tag,
                "onTaskCancelled contactRestore null"
            )
        }
    }

    /**
     * This is assigned only by the restore thread, so a cancel before the restore starts finds it
     * null and is only logged.
     */
    private var helper:ContactRestore?=null

    override fun onDownloaded(file: File?) {
        file ?: return
        thread(name = "restore-$taskName") {
            try {
                Logger2.info(tag, "begin restore $taskName")
                ProgressMgr.postImportProgress(dataType, 0)
                helper = ContactRestore(App.INSTANCE.applicationContext, dataType, null)
                helper?.restoreContact(file)
            } catch (e: Exception) {
                Logger2.error(
                    tag,
                    "restore err",
                    e
                )
            }
            file.delete()
            if (isCancelled) return@thread
            Logger2.info(tag, "end restore $taskName")
            ProgressMgr.postImportCompleted(dataType)
        }
    }

}
