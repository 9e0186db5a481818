/*
 * Transfers the single selected notes app by announcing its package and downloading its data, then
 * marks the type's transfer complete.
 */
package com.solmevia.transfer.trans.task

import com.solmevia.transfer.trans.task.base.SDKTask
import app.model.SkyTAppInfo
import transfer.progress.ProgressMgr
import app.transfer.BackupStore

class NotesTask : SDKTask("Notes", 13) {

    override fun getSourceName() = "/notes"
    override fun execute() {
        // The cast is to a non-null type, so a missing selection throws here.
        val selected = BackupStore.selectedMap[dataType]?.data as SkyTAppInfo
        notifyTransferStart(listOf(selected.pkgName))
        downloadData(selected.pkgName, selected.versionCode)
        ProgressMgr.postTransferCompleted(dataType)
    }
}
