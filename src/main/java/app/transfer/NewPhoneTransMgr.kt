package app.transfer

import com.solmevia.transfer.App
import com.solmevia.transfer.http.bean.SelectedTypeData
import com.solmevia.transfer.utils.CloudUtils
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.ServiceHelper
import transfer.progress.ProgressMgr
import java.io.File

/**
 * The new phone's side of a transfer: the types the old phone selected, the directories the data
 * is received into, and the end of the transfer once every type is imported.
 */
object NewPhoneTransMgr {
    private const val TAG = "NewPhoneTransMgr"

    val selectedMap = HashMap<Int, SelectedTypeData>()

    var internalDir = ""
        private set
    var externalDir = ""
        private set

    /** True when the transfer resumes an interrupted one. */
    var isContinue = false
        private set

    fun setInternalDir(dir: String) {
        internalDir = dir
    }

    fun setExternalDir(dir: String) {
        externalDir = dir
    }

    fun setNewPhoneMode(isContinue: Boolean) {
        this.isContinue = isContinue
    }

    /** Makes the directories the data is received into. */
    fun prepare() {
        Logger2.log(TAG, "prepare $internalDir, $externalDir")
        listOf(internalDir, externalDir).filter { it.isNotEmpty() }.forEach { File(it).mkdirs() }
    }

    /** Every file has arrived; the import goes on and ends in onImportCompleted. */
    fun onTransferCompleted() {
        Logger2.log(TAG, "onTransferCompleted")
    }

    fun onImportCompleted() {
        Logger2.log(TAG, "onNewPhoneTransEnd")
        WakeLockManager.releaseLocks()
        CloudUtils.setStatus(false, "onNewPhoneTransEnd")
        ServiceHelper.stopAllServices()
        App.app.nativePlugin?.postTransferDone()
        App.app.isDataUploadEnabled = true
    }

    fun clear() {
        Logger2.log(TAG, "clear")
        ProgressMgr.clearAll()
        selectedMap.clear()
        isContinue = false
    }
}
