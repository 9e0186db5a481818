package app.transfer

import app.model.TransferProgress2
import com.solmevia.transfer.http.bean.SelectedTypeData
import com.solmevia.transfer.http.utils.ExtFile
import com.solmevia.transfer.pickup.PickupType
import com.solmevia.transfer.pickup.PickupTypeHelper
import com.solmevia.transfer.trans.task.CalendarTask
import com.solmevia.transfer.trans.task.CallLogTask
import com.solmevia.transfer.trans.task.ContactTask
import com.solmevia.transfer.trans.task.MultiTask
import com.solmevia.transfer.trans.task.NotesTask
import com.solmevia.transfer.trans.task.SmsTask
import com.solmevia.transfer.trans.task.SysAppTask
import com.solmevia.transfer.trans.task.base.NamedTask
import com.solmevia.transfer.trans.task.processor.ApkProcessor
import com.solmevia.transfer.trans.task.processor.AudioProcessor
import com.solmevia.transfer.trans.task.processor.BaseProcessor
import com.solmevia.transfer.trans.task.processor.DocProcessor
import com.solmevia.transfer.trans.task.processor.ImageProcessor
import com.solmevia.transfer.trans.task.processor.RecordProcessor
import com.solmevia.transfer.trans.task.processor.VideoPathProcessor
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PackageUser
import entry.MultiBpEntry
import summary.SummaryMgr
import transfer.progress.ProgressMgr
import java.io.File
import java.io.FileWriter
import java.io.Writer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * The new phone's store of a transfer: the data the old phone selected, the directories it is
 * received into, the tasks that download it and the processors that import it, and the breakpoint
 * entries of what has been received.
 */
object BackupStore {
    private const val TAG = "BackupStore"

    /** Number of parallel /multi streams; the old phone's streams share one file queue. */
    private const val MULTI_TASK_NUM = 2

    var selectedMap = HashMap<Int, SelectedTypeData>()

    /** Breakpoint of each type, as last reported to the old phone on /bp_info. */
    val bpInfoMap = HashMap<Int, TransferProgress2>()

    /** Private directory of downloads and of the breakpoint file. */
    var internalDir = ""

    /** Shared directory of received files (APKs). */
    var externalDir = ""

    val basePath get() = internalDir

    /** Received items not yet written to the breakpoint file by BpUtils.saveNewPhoneInfo. */
    val fileQueue = ConcurrentLinkedQueue<MultiBpEntry>()

    /** Appends to the breakpoint file basePath + "compl_multi". */
    var writer: Writer? = null
        private set

    /** MultiTasks still downloading. */
    val activeTasks = AtomicInteger()

    private val pendingPackages = CopyOnWriteArrayList<PackageUser>()
    private val processors = HashMap<Int, BaseProcessor>()
    private val taskStates = HashMap<Int, TaskState>()
    private val tasks = CopyOnWriteArrayList<NamedTask>()
    private var executor: ExecutorService? = null

    @Volatile
    private var running = false

    val isResuming get() = NewPhoneTransMgr.isContinue

    /** Packages whose data is being restored. */
    fun getPendingPackages(): MutableList<PackageUser> = pendingPackages

    fun isRunning() = running

    fun isBackupRunning() = running

    fun processorFor(type: Int): BaseProcessor = synchronized(processors) {
        processors.getOrPut(type) {
            when (type) {
                PickupType.IMAGE -> ImageProcessor()
                PickupType.VIDEO -> VideoPathProcessor()
                PickupType.AUDIO -> AudioProcessor()
                PickupType.APK -> ApkProcessor()
                PickupType.RECORD -> RecordProcessor()
                else -> DocProcessor()
            }
        }
    }

    fun getTaskState(type: Int): TaskState = synchronized(taskStates) {
        taskStates.getOrPut(type) { TaskState(processorFor(type)) }
    }

    /** Makes the directories, opens the breakpoint file and starts a task for each selected type. */
    fun start() {
        // The transfer state is entered again after a hotspot switch; the tasks keep running.
        if (running) return
        SummaryMgr.prepareResults(isResuming)
        listOf(internalDir, externalDir).filter { it.isNotEmpty() }.forEach { File(it).mkdirs() }
        writer?.close()
        writer = FileWriter(basePath + "compl_multi", isResuming)
        val newTasks = ArrayList<NamedTask>()
        if (selectedMap.keys.any(PickupTypeHelper::isFileType)) {
            activeTasks.set(MULTI_TASK_NUM)
            repeat(MULTI_TASK_NUM) { newTasks.add(MultiTask(it)) }
        }
        selectedMap.keys.filter { ProgressMgr.transferProgressMap[it]?.isFinished != true }.forEach {
            when (it) {
                PickupType.CONTACT -> ContactTask()
                PickupType.SMS -> SmsTask()
                PickupType.CALL_LOG -> CallLogTask()
                PickupType.CALENDAR -> CalendarTask()
                PickupType.SYS_APP -> SysAppTask()
                PickupType.NOTES -> NotesTask()
                else -> null
            }?.let(newTasks::add)
        }
        Logger2.info(TAG, "start ${selectedMap.keys}, resume=$isResuming, tasks=${newTasks.size}")
        running = true
        tasks.addAll(newTasks)
        if (newTasks.isNotEmpty()) {
            executor = Executors.newFixedThreadPool(newTasks.size).apply { newTasks.forEach(::execute) }
        }
    }

    /** Cancels the tasks and the imports. */
    fun stop() {
        Logger2.info(TAG, "stop")
        running = false
        tasks.forEach { it.cancel() }
        tasks.clear()
        executor?.shutdownNow()
        executor = null
        synchronized(processors) { processors.values.forEach { it.stop() } }
        // The link's drop and the return to idle may clear the store at once, from two threads.
        synchronized(this) { writer?.flush() }
    }

    fun clear() {
        // Saves the breakpoint (ProgressMgr's last report) before the store is emptied.
        ProgressMgr.clearAll()
        stop()
        SummaryMgr.clearResults()
        selectedMap.clear()
        bpInfoMap.clear()
        fileQueue.clear()
        pendingPackages.clear()
        synchronized(processors) { processors.clear() }
        synchronized(taskStates) { taskStates.clear() }
        activeTasks.set(0)
        synchronized(this) {
            writer?.close()
            writer = null
        }
    }

    /** Hands the received files of one type to its processor, and closes the type once. */
    class TaskState(private val processor: BaseProcessor) {
        private val completed = AtomicBoolean(false)

        fun addFile(file: ExtFile) {
            if (!completed.get()) processor.onFileReceived(file)
        }

        fun complete() {
            if (completed.compareAndSet(false, true)) processor.onCleanup()
        }
    }
}
