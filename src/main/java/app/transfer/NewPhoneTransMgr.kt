package app.transfer

import app.model.SkyTAppInfo
import com.solmevia.transfer.App
import com.solmevia.transfer.http.bean.SelectedTypeData
import com.solmevia.transfer.restore.apk.InstalledPkgStore
import com.solmevia.transfer.statistics.DtCollectUtl
import com.solmevia.transfer.transfersdk.SkyTClientManager
import com.solmevia.transfer.utils.CloudUtils
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.ServiceHelper
import transfer.progress.ProgressMgr

/**
 * The new phone's side of a transfer: the types the old phone selected, the directories the data
 * is received into, and the end of the transfer once every type is imported.
 */
object NewPhoneTransMgr {
    private const val TAG = "NewPhoneTransMgr"

    val selectedMap: HashMap<Int, SelectedTypeData> get() = BackupStore.selectedMap

    /** True when the transfer resumes an interrupted one. */
    var isContinue = false
        private set

    fun setInternalDir(dir: String) {
        BackupStore.internalDir = dir
    }

    fun setExternalDir(dir: String) {
        BackupStore.externalDir = dir
    }

    fun setNewPhoneMode(isContinue: Boolean) {
        this.isContinue = isContinue
    }

    /** Makes the directories the data is received into and starts the download of each type. */
    fun prepare() {
        Logger2.log(TAG, "prepare ${BackupStore.internalDir}, ${BackupStore.externalDir}")
        BackupStore.start()
        ProgressMgr.startSpeedTimer()
    }

    /** Every file has arrived; the import goes on and ends in onImportCompleted. */
    fun onTransferCompleted() {
        Logger2.log(TAG, "onTransferCompleted")
    }

    fun onImportCompleted() {
        Logger2.log(TAG, "onNewPhoneTransEnd")
        BackupStore.stop()
        WakeLockManager.releaseLocks()
        CloudUtils.setStatus(false, "onNewPhoneTransEnd")
        // The SDK apps whose data came learn the apps installed and the files received under another name.
        SkyTClientManager.setTransferEnd(
            (selectedMap[11]?.data as? Map<*, *>)?.keys.orEmpty().map { "$it" } +
                listOfNotNull((selectedMap[13]?.data as? SkyTAppInfo)?.pkgName),
            InstalledPkgStore.getInstalledPkgs(), HashMap<String?, String?>(ProgressMgr.extraInfoMap))
        ServiceHelper.stopAllServices()
        DtCollectUtl.reportMigrate()
        App.app.nativePlugin?.postTransferDone()
        App.app.isDataUploadEnabled = true
    }

    fun clear() {
        Logger2.log(TAG, "clear")
        ProgressMgr.clearAll()
        BackupStore.clear()
        isContinue = false
    }
}
