/*
 * Restores calendar data once its download finishes, on a separate thread named after the task. If
 * the remote phone's brand passes the iOS check, the restore uses CalendarFileRestore; otherwise
 * it uses CalendarHelper. Whichever object runs is kept in helper so onCancel can reach it. Import
 * progress 0 is posted first, and completion is posted only if the task was not cancelled.
 */
package com.solmevia.transfer.trans.task

import app.calendar.CalendarHelper
import calendarfile.CalendarFileRestore
import com.solmevia.transfer.App
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.pickup.FlagHolder
import com.solmevia.transfer.trans.task.base.DownloadTask
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.Logger2
import java.io.File
import kotlin.concurrent.thread
import transfer.progress.ProgressMgr

class CalendarTask : DownloadTask("Calendar", 10) {

    override fun getSourceName(): String {
        return "/calendar"
    }

    /**
     * helper is only assigned inside the restore thread, so a cancel that arrives before the
     * restore begins finds it null and only logs.
     */
    override fun onCancel() {
        if (helper != null) {
            helper!!.enabled=true
        } else {
            Logger2.info(
                tag,
                "onTaskCancelled calendarHelper null"
            )
        }
    }

    private var helper: FlagHolder?=null

    override fun onDownloaded(file: File?) {
        file ?: return
        thread(name = "restore-$taskName") {
            try {
                Logger2.info(tag, "begin restore $taskName")
                ProgressMgr.postImportProgress(dataType, 0)
                if (AppFeatures.isIosBrand(PhoneMgr.remotePhone?.brand)) {
                    val fileRestore = CalendarFileRestore(dataType)
                    helper = fileRestore
                    fileRestore.restore(App.INSTANCE.applicationContext, file)
                } else {
                    val calendarHelper = CalendarHelper(App.INSTANCE.applicationContext, dataType, null)
                    helper = calendarHelper
                    calendarHelper.restoreCalendar(file)
                }
            } catch (e: Exception) {
                Logger2.error(
                    tag,
                    "restore err",
                    e
                )
            }
            // The downloaded file is deleted whether the restore returned or threw an Exception,
            // and this happens before the cancel check.
            file.delete()
            if (isCancelled) return@thread
            Logger2.info(tag, "end restore $taskName")
            ProgressMgr.postImportCompleted(dataType)
        }
    }

}
