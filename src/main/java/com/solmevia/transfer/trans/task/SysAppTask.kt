/*
 * Transfers the selected system apps one by one in their order field, counting and queueing each
 * successful download and recording -1 for each failure. When resuming, it skips as many sorted
 * apps as the stored checkpoint shows as completed. It first fetches one extra package's data when
 * either of two listed packages is selected. Unless cancelled, it then notifies the remote side
 * and completes the type.
 */
package com.solmevia.transfer.trans.task

import com.solmevia.transfer.http.client.ReqMgr
import com.solmevia.transfer.trans.task.base.SDKTask
import app.model.SkyTAppInfo
import transfer.progress.ProgressMgr
import queue.QueueItem
import summary.SummaryMgr
import app.transfer.BackupStore

class SysAppTask : SDKTask("SysApp", 11) {
    override fun getSourceName() = "/sys_app"

    @Suppress("UNCHECKED_CAST")
    override fun execute() {
        val selected = BackupStore.selectedMap[dataType]?.data as Map<String, SkyTAppInfo>
        var apps = selected.values
            .sortedBy { it.order }
        notifyTransferStart(selected.keys.toList())
        // The completed count indexes the sorted list, so with 5 apps and 2 completed, apps 3 to 5
        // remain.
        if (BackupStore.isResuming) {
            apps = apps.subList(
                BackupStore.bpInfoMap[dataType]!!.completed,
                apps.size
            )
        }

        if (apps.any {
                it.pkgName == "com.android.settings" ||
                        it.pkgName == "com.solmevia.gallery"
            }
        ) {
            // Fetched once before the loop, with no per-app progress callback.
            downloadData("com.solmevia.securitycenter", -1, false)
        }

        for (app in apps) {
            // Cancellation is checked per app; skipped apps are neither counted nor recorded.
            if (!isCancelled) {
                val ver = selected[app.pkgName]?.versionCode ?: 0L
                val pkg = app.pkgName
                // The callback's flag tells whether this app's download succeeded.
                downloadData(app.pkgName, ver) {
                    if (it) {
                        SummaryMgr.markSysAppDone(pkg)
                        ProgressMgr.addTransferCount(
                            dataType,
                            1
                        ) {
                            BackupStore.fileQueue.offer(QueueItem(dataType, pkg))
                        }
                    } else {
                        SummaryMgr.putSysAppResult(pkg, -1)
                    }
                }
            }
        }
        if (!isCancelled) {
            ReqMgr.notifyTypeDone(dataType)
            ProgressMgr.postTransferCompleted(dataType)
        }
    }

}
