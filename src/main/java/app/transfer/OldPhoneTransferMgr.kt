/*
 * Holds the old phone's shared transfer state in one singleton: the chosen data types, the entries
 * excluded per type, a queue of files to send, and the registered listeners. queueSelectedFiles
 * turns the selection into TypedFile entries on the queue and puts apps last. startTransfer starts
 * the speed timer and marks the transfer active. finishTransfer releases the wake and Wi-Fi locks,
 * stops services and re-enables data upload. reset clears the selection, the queue, the listeners
 * and the session keys so a new session starts empty.
 */
package app.transfer

import com.solmevia.transfer.App
import com.solmevia.transfer.datastore.SettingsDS
import com.solmevia.transfer.http.bean.SelectedTypeData
import com.solmevia.transfer.http.utils.ExtFile
import com.solmevia.transfer.http.utils.TypedFile
import com.solmevia.transfer.utils.CloudUtils
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PackageUser
import com.solmevia.transfer.utils.ServiceHelper
import app.hotspot.PriProxyUtils
import app.model.SelectedAppInfo
import app.model.TransferProgress2
import transfer.progress.ProgressMgr
import crypt.SessionKeyProvider
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

object OldPhoneTransferMgr {
    /**
     * Only startTransfer, finishTransfer and reset write this; outside code reads it through
     * isTransferring.
     */
    private var transferring: Boolean = false
    /**
     * When true, excludeMap must hold an entry for every type being queued, because
     * queueSelectedFiles reads it with !! and throws otherwise.
     */
    var excludeEnabled: Boolean = false

    // 所选数据类型，不为null
    var selectedMap = HashMap<Int, SelectedTypeData>()
    // 被排除的数据，数据类型:被排除的数据列表
    var excludeMap = HashMap<Int, TransferProgress2>()
    // 需要传输的数据队列
    val fileQueue = ConcurrentLinkedQueue<TypedFile>()
    val listeners = CopyOnWriteArrayList<PackageUser>()

    val isTransferring get() = transferring

    fun queueSelectedFiles() {
        // type 6 (apps) is queued after all other types
        val sortedTypeList = selectedMap.keys.sortedWith { o1, o2 ->
            (if (o1 == 6) 1 else 0)
                .compareTo(if (o2 == 6) 1 else 0)
        }
        sortedTypeList.forEach { type ->
            val selected = selectedMap[type]!!
            // Types not listed here are skipped and add nothing to the queue.
            when (type) {
                1,
                2,
                3,
                4,
                12 -> {
                    (selected.data as? List<File>)?.forEach { src ->
                        if (excludeEnabled && excludeMap[type]!!.complMulti?.contains(src.absolutePath) == true) {
                            // Leaves only this lambda call, so the loop goes on with the next
                            // file.
                            return@forEach
                        }
                        fileQueue.offer(TypedFile(type, ExtFile(src.path)))
                    }
                }
                6 -> {
                    (selected.data as? Map<*, SelectedAppInfo>)?.values?.forEach { appInfo ->
                        if (excludeEnabled && excludeMap[type]!!.complMulti?.contains(appInfo.pkgName) == true) {
                            return@forEach
                        }
                        val extFile = ExtFile(appInfo.path)
                        // The package name travels with the file under the key "package_name".
                        extFile.put("package_name", appInfo.pkgName)
                        fileQueue.offer(TypedFile(type, extFile))
                    }
                }
            }
        }
    }

    fun finishTransfer() {
        Logger2.log("OldPhoneTransMgr", "onOldPhoneTransEnd")
        transferring = false
        WakeLockManager.releaseLocks()
        CloudUtils.setStatus(false, "onOldPhoneTransEnd")
        ServiceHelper.stopAllServices()

        App.app.nativePlugin?.postTransferDone()
        // The scene flag and phone state are reset only when the flag was set.
        if (SettingsDS.getBoolean("scene_transfer_state")){
            PriProxyUtils.updatePhoneState(false)
            SettingsDS.putData("scene_transfer_state",false)
        }
        // 设置可上报数据
        App.app.isDataUploadEnabled = true
    }

    fun reset() {
        Logger2.log("OldPhoneTransMgr", "reset")
        transferring = false
        ProgressMgr.clearAll()
        selectedMap.clear()
        excludeMap.clear()
        SessionKeyProvider.clearKeys()
        fileQueue.clear()
        listeners.clear()
    }

    fun startTransfer() {
        ProgressMgr.startSpeedTimer()
        transferring = true
    }

}
