/*
 * Holds per-type transfer and import progress for a new-phone or old-phone session and pushes
 * totals, percentage, remaining time and speed to the native plugin. startTransfer seeds or keeps
 * the maps, and then the post and add methods update entries under one shared lock. When every
 * type is finished, they tell NewPhoneTransMgr or OldPhoneTransferMgr. On the new phone, transfer
 * updates are mirrored into import progress. startSpeedTimer schedules SpeedSampleTask, which
 * calls refreshSpeed every second, and clearAll cancels the timer and empties the maps.
 */
package transfer.progress

import app.transfer.NewPhoneTransMgr
import app.transfer.OldPhoneTransferMgr
import com.solmevia.transfer.App
import com.solmevia.transfer.pickup.PickupTypeHelper
import com.solmevia.transfer.trans.bp.BpUtils
import com.solmevia.transfer.trans.progress.ImportProgress
import com.solmevia.transfer.trans.progress.TransferProgress
import com.solmevia.transfer.utils.Logger2
import java.util.Timer

/**
 * @Des:进度管理
 */
object ProgressMgr {
    private const val TAG = "ProgressMgr"

    /**
     * Replaced by startSpeedTimer and cancelled when work finishes or in clearAll.
     */
    private var speedTimer: Timer? = null
    /**
     * refreshSpeed divides the bytes sent since transferBaseline by the time elapsed since this
     * moment.
     */
    private var speedStartTime = 0L
    private var isNewPhone = false
    /**
     * Once true, refreshSpeed reports import progress instead of transfer progress.
     */
    private var newPhoneFinished = false

    /**
     * 续传时已传输的字节数，作为计算传输速度的基线
     */
    var transferBaseline = 0L
        private set

    /**
     * Every map and state change here, and SpeedSampleTask, synchronize on this object. JVM
     * monitors are reentrant, so the add methods can call the post methods while already holding
     * it.
     */
    val lock = Any()

    /**
     * Keyed by type; the same keys are used in importProgressMap and importChunkMap.
     */
    var transferProgressMap = HashMap<Int, TransferProgress>()
    var importProgressMap = HashMap<Int, ImportProgress>()


    /**
     * 各类型的分片计数对应的已传输字节数
     */
    var importChunkMap = hashMapOf<Int, HashMap<Int, Long>>()

    var extraInfoMap = HashMap<String, String>()


    /**
     * 传输数据前的初始化工作
     */
    fun startTransfer(isNewPhone: Boolean, isContinue: Boolean) {
        // The property is qualified because the parameter shadows it.
        ProgressMgr.isNewPhone = isNewPhone
        newPhoneFinished = false
        transferBaseline = 0L
        // On resume the maps are not reseeded; the baseline is the sum of the curSize values they
        // hold after the BpUtils restore, e.g. 30 MB and 20 MB give a 50 MB baseline.
        if (isContinue) {
            if (isNewPhone) {
                NewPhoneTransMgr.setNewPhoneMode(true)
                BpUtils.restoreNewPhoneInfo()
            } else {
                OldPhoneTransferMgr.excludeEnabled = true
                BpUtils.restoreOldPhoneInfo(OldPhoneTransferMgr.excludeMap.values)
            }
            //获取基线数据
            transferProgressMap.values.forEach { transferBaseline += it.curSize }
        } else {
            // Fresh start: each selected type gets an INIT entry with zero progress and its
            // selected size and count as totals; entries of other types are not removed.
            if (isNewPhone) {
                NewPhoneTransMgr.setNewPhoneMode(false)
                NewPhoneTransMgr.selectedMap.values.forEach {
                    transferProgressMap[it.type] =
                        TransferProgress(it.type, state = TransferProgress.State.INIT, 0L, it.selectedSize, 0, it.selectedCount)
                    importProgressMap[it.type] =
                        ImportProgress(it.type, state = ImportProgress.State.INIT, 0, it.selectedCount)

                    // Count 0 maps to 0 bytes; postTransferProgress dereferences
                    // importChunkMap[type]!! for non-file types on the new phone, so this entry
                    // must exist.
                    importChunkMap[it.type] = hashMapOf()
                    importChunkMap[it.type]!![0] = 0L
                }
            } else {
                // The old phone seeds no import entries, so refreshSpeed's import-map check
                // applies only to the new phone.
                OldPhoneTransferMgr.excludeEnabled = false
                OldPhoneTransferMgr.selectedMap.values.forEach {
                    transferProgressMap[it.type] =
                        TransferProgress(it.type, state = TransferProgress.State.INIT, 0L, it.selectedSize, 0, it.selectedCount)

                }
            }
        }

        // Runs for both fresh and resumed old-phone transfers, after excludeEnabled has been set.
        if (!isNewPhone) {
            OldPhoneTransferMgr.queueSelectedFiles()
        }
    }


    //=====================================================import start============================================================
    /**
     * 导入完成的类型记录
     */
    fun postImportCompleted(type: Int) {
        synchronized(lock) {
            importProgressMap[type]?.let {
                // An entry is a success only if curCount equals totalCount exactly, e.g. 48 of 50
                // becomes IMPORT_FAIL; an entry already reporting isFinished is left alone.
                if (!it.isFinished) {
                    if (it.curCount == it.totalCount) {
                        it.state = ImportProgress.State.IMPORT_SUCCESS
                    } else {
                        it.state = ImportProgress.State.IMPORT_FAIL
                    }
                    Logger2.info(TAG, it.toString())
                } else {
                    Logger2.info(TAG, "postImportCompleted, but is already completed, $it")
                }
            }

            // An empty map never counts as complete; the final progress is pushed before the timer
            // stops and NewPhoneTransMgr is told.
            if (importProgressMap.isNotEmpty() && importProgressMap.values.all { it.isFinished }) {
                refreshSpeed()
                speedTimer?.cancel()
                NewPhoneTransMgr.onImportCompleted()
                val stringBuffer = StringBuffer()
                stringBuffer.append("importProgressMap[")
                importProgressMap.values.forEach {
                    stringBuffer.append("\n${it}")
                }
                stringBuffer.append("\n]")
                Logger2.debug(TAG, stringBuffer.toString())
            }
        }
    }


    /**
     * 导入的类型进行计数
     */
    @Suppress("NestedBlockDepth")
    fun postImportProgress(type: Int, count: Int) {
        synchronized(lock) {
            importProgressMap[type]?.apply {
                // The first update moves INIT to IMPORT; count is absolute, not a delta, and is
                // ignored once the entry has left IMPORT.
                if (this.state == ImportProgress.State.INIT) {
                    this.state = ImportProgress.State.IMPORT
                }
                if (this.state == ImportProgress.State.IMPORT) {
                    this.curCount = count
                    if (PickupTypeHelper.isPermissionType(type)) {
                        Logger2.info(TAG, this.toString())
                    }
                } else {
                    Logger2.info(TAG, "postImportProgress, but not in IMPORT State, $this")
                }
            }
        }
    }

    /**
     * Adds a delta to the current count through postImportProgress; block gets the updated entry,
     * and unknown types are ignored.
     */
    fun addImportProgress(type: Int, count: Int, block: ((ImportProgress) -> Unit)? = null) {
        synchronized(lock) {
            importProgressMap[type]?.let {
                postImportProgress(type, it.curCount + count)
                block?.invoke(it)
            }
        }
    }

    //=====================================================import end============================================================
    //=====================================================transfer start============================================================
    /**
     * 传输完成的类型记录
     */
    @Suppress("NestedBlockDepth")
    fun postTransferCompleted(type: Int) {
        synchronized(lock) {
            transferProgressMap[type]?.let {
                if (!it.isFinished) {
                    // Either a matching count or a matching size counts as success, e.g. 10 of 10
                    // items with 900 of 1000 bytes still succeeds.
                    if (it.curCount == it.totalCount || it.curSize == it.totalSize) {
                        it.state = TransferProgress.State.TRANSFER_SUCCESS
                    } else {
                        it.state = TransferProgress.State.TRANSFER_FAIL
                    }
                    Logger2.info(TAG, it.toString())
                } else {
                    Logger2.info(TAG, "postTransferCompleted, but is already completed, $it")
                }
            }

            if (transferProgressMap.isNotEmpty() && transferProgressMap.values.all { it.isFinished }) {
                refreshSpeed()
                // The new phone keeps the timer running and only sets newPhoneFinished, so later
                // refreshes report import progress; the old phone stops the timer and finishes.
                if (isNewPhone) {
                    newPhoneFinished = true
                    NewPhoneTransMgr.onTransferCompleted()
                } else {
                    speedTimer?.cancel()
                    OldPhoneTransferMgr.finishTransfer()
                }
                val stringBuffer = StringBuilder()
                stringBuffer.append("transferProgressMap[")
                transferProgressMap.values.forEach {
                    stringBuffer.append("\n${it}")
                }
                stringBuffer.append("\n]")
                Logger2.debug(TAG, stringBuffer.toString())
            }

            // Each completed non-permission type also completes its import entry, which can in
            // turn end the import phase.
            if (isNewPhone) {
                if (!PickupTypeHelper.isPermissionType(type)) {
                    postImportCompleted(type)
                }
            }
        }
    }

    /**
     * 传输的类型进行计数
     */
    fun postTransferProgress(type: Int, curSize: Long, curCount: Int) {
        synchronized(lock) {
            transferProgressMap[type]?.apply {
                // The first update moves INIT to TRANSFER; values are absolute and are dropped
                // once the entry has left TRANSFER.
                if (this.state == TransferProgress.State.INIT) {
                    this.state = TransferProgress.State.TRANSFER
                }
                if (this.state == TransferProgress.State.TRANSFER) {
                    //负的字节数不更新
                    if (curSize >= 0) {
                        this.curSize = curSize
                    }

                    // Taken before the count is overwritten, so only increases are logged.
                    val countChanged = curCount > this.curCount
                    // A negative curCount leaves the count alone; updateProgressByType passes -1
                    // for types whose count is not derived from size.
                    if (curCount >= 0) {
                        //新机上非文件类型记录分片计数对应的字节数
                        if (isNewPhone && curCount > this.curCount && !PickupTypeHelper.isFileType(type)) {
                            importChunkMap[type]!![curCount] = curSize
                        }
                        this.curCount = curCount
                    }
                    if (countChanged) {
                        Logger2.info(TAG, this.toString())
                    }
                } else {
                    Logger2.info(TAG, "postTransferProgress, but not in TRANSFER State, $this")
                }
            }

            // Runs even when the type has no transfer entry, so the import count follows the
            // transfer count for non-permission types.
            if (isNewPhone) {
                if (!PickupTypeHelper.isPermissionType(type)) {
                    if (curCount >= 0) {
                        postImportProgress(type, curCount)
                    }
                }
            }
        }
    }

    /**
     * 累加某个类型的传输字节数和件数
     */
    @Suppress("MagicNumber")
    fun addTransferProgress(type: Int, curSize: Long, curCount: Int, block: ((TransferProgress) -> Unit)? = null) {
        synchronized(lock) {
            transferProgressMap[type]?.let {
                // Deltas are added to the current values and passed on as absolutes; block
                // receives the entry after the update.
                postTransferProgress(type, it.curSize + curSize, it.curCount + curCount)
                block?.invoke(it)
            }
        }
    }

    @Suppress("MagicNumber")
    fun addTransferCount(type: Int, curCount: Int, block: ((TransferProgress) -> Unit)? = null) {
        synchronized(lock) {
            transferProgressMap[type]?.let {
                // The size is resent unchanged, so only the count moves.
                postTransferProgress(type, it.curSize, it.curCount + curCount)
                block?.invoke(it)
            }
        }
    }

    /**
     * 按字节数累加进度，部分类型按字节比例推算件数
     */
    @Suppress("MagicNumber")
    fun updateProgressByType(type: Int, curSize: Long) {
        synchronized(lock) {
            transferProgressMap[type]?.let {
                // For the listed types the count is estimated from the byte share, e.g. 500 of
                // 2000 bytes with 40 items gives 10, capped at totalCount; other types pass -1, so
                // their count stays.
                val newSize = it.curSize + curSize
                val curCount = when (type) {
                    7,
                    8,
                    9,
                    10,
                    13,
                    -> {
                        ((newSize * it.totalCount) / (it.totalSize)).toInt()
                    }
                    else -> -1
                }
                postTransferProgress(type, newSize, if (curCount > it.totalCount) it.totalCount else curCount)
            }
        }
    }

    //=====================================================transfer end============================================================

    fun clearAll() {
        synchronized(lock) {
            speedTimer?.cancel()
            // The timer is cancelled first, and a final refresh is sent only if there was data;
            // isNewPhone, newPhoneFinished and transferBaseline are not reset here.
            if (transferProgressMap.isNotEmpty() || importProgressMap.isNotEmpty()) {
                refreshSpeed()
            }
            transferProgressMap.clear()
            importProgressMap.clear()
            importChunkMap.clear()
            extraInfoMap.clear()
        }
    }


    /**
     * 刷新传输或导入进度并通知原生插件
     * @param realtimeSpeed 实时速度
     */

    @Suppress("MagicNumber")
    fun refreshSpeed(realtimeSpeed: Long? = null) {
        synchronized(lock) {
            // Nothing is sent without transfer entries, or on the new phone without import
            // entries.
            if (transferProgressMap.isEmpty() || (importProgressMap.isEmpty() && isNewPhone)) {
                return
            }
            var realTotalSize = 0L
            if (isNewPhone && newPhoneFinished) {
                //导入阶段
                App.getInstance().nativePlugin?.postImportProgress(importProgressMap.values)
            } else {
                //传输阶段
                var expectedTotalSize = 0L
                transferProgressMap.values.forEach {
                    realTotalSize += it.curSize
                    expectedTotalSize += it.totalSize
                }
                // Integer percentage, e.g. 300 of 1000 bytes gives 30; reaching or passing the
                // expected total shows 99, so this branch never reports 100.
                val progress = if (realTotalSize < expectedTotalSize) {
                    1 * 100 * realTotalSize / expectedTotalSize
                } else {
                    99    //防止异常进度值

                }
                val progressValue = "$progress%"

                //传输速度仅使用真实字节数计算
                val speed = (realTotalSize - transferBaseline) / ((System.currentTimeMillis() - speedStartTime).toFloat() / 1000)
                realtimeSpeed?.let {
                    val KB = 1024L
                    Logger2.verbose(TAG, "speed= ${speed.toLong() / KB / KB} - ${realtimeSpeed / KB / 1024f}")
                }
                // Remaining seconds; with no positive speed, 10 MB/s is assumed, e.g. 50 MB left
                // gives 5.
                val time = if (speed > 0) {
                    (expectedTotalSize - realTotalSize) / speed
                } else {
                    (expectedTotalSize - realTotalSize) / (10 * 1024 * 1024)
                }

                App.getInstance().nativePlugin?.postTransferProgress(
                    realTotalSize, progressValue, time.toLong(), transferProgressMap.values
                )
            }
            // New-phone state is saved through BpUtils on every refresh, in both the transfer and
            // import phases.
            if (isNewPhone) {
                BpUtils.saveNewPhoneInfo()
            }
        }
    }

    fun startSpeedTimer() {
        synchronized(lock) {
            // Resets the start time for the average speed and replaces any earlier timer, so only
            // one sampler runs, first after 1 s and then every second.
            speedStartTime = System.currentTimeMillis()
            speedTimer?.cancel()
            speedTimer = Timer()
            speedTimer?.schedule(SpeedSampleTask(), 1000, 1000)
        }
    }
}
