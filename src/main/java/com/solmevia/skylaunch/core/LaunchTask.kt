/*
 * Represents one node of the launch graph, whose Runnable runs at most once on a background or
 * main thread through TaskExecutor. start() moves the state from pending to running under the
 * object's lock. execute() times and logs the run, marks the task done even if the runnable threw,
 * then asks the shared Digraph to start whatever became ready.
 */
package com.solmevia.skylaunch.core

import android.os.SystemClock
import util.Log2
import launchutil.LaunchConfig

open class LaunchTask(
    private val async: Boolean,
    val name: String,//当前任务名
    private val dependsOn: Array<String>?,//当前任务依赖的前置任务Name
    private val runnable: Runnable?,//当前任务执行的Runnable
    private val processNames: Array<String>//任务的运行进程
) {
    val dependencies = HashSet<String>()

    // 0 = pending, 1 = running, 2 = done
    @Volatile
    var state = 0

    /**
     * Names are trimmed and blank ones dropped before the self-dependency check, so " A " listed
     * on task A is rejected.
     */
    init {
        dependsOn?.forEach { text ->
            if (text.isNotBlank()) {
                dependencies.add(text.trim())
            }
        }

        require(!dependencies.contains(name)) { "LaunchCoreManager::LaunchTask::The task cannot depend on himself : $name" }
    }

    private fun execute(logmsg: String) {
        try {
            val startTime = SystemClock.uptimeMillis()
            runnable?.run()

            val costTime = SystemClock.uptimeMillis() - startTime
            val costMap = mutableMapOf<String, String>().also {
                it["costTime"] = "" + costTime
                it["logMsg"] = logmsg
            }
            Log2.log("LaunchCoreManager::LaunchTaskCost", costMap.toString())

        } catch (e: Exception) {
            Log2.logError("LaunchCoreManager::LaunchTaskError", logmsg, e)
        }

        // Set after the catch, so a failing runnable still counts as done and does not stall its
        // dependents.
        state = 2

        LaunchCoreManager.instance.digraph.launchReadyTasks()
    }

    open fun start() {
        if (!isPending()) {
            return
        }

        // Re-checked under the lock because two completions may call start() at once; only the
        // first moves to running and schedules execution.
        synchronized(this) {
            if (isPending()) {
                state = 1

                val logMsg =
                    "LaunchTask $name on ${if (async) "Async" else "Main"}Thread in Process ${LaunchConfig.PROCESS_NAME.get()}${(runnable as? NamedRunnable)?.getTraceName()?.let { " Exec $it" } ?: "."}"
                Log2.log("LaunchTask", logMsg)
                if (async) {
                        TaskExecutor.runAsync { execute(logMsg) }
                    } else {
                        TaskExecutor.runOnMain { execute(logMsg) }
                    }
            }
        }
    }

    fun isDone() = state == 2

    fun isPending() = state == 0

}
