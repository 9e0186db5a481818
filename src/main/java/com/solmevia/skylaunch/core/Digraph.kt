/*
 * Orders launch tasks by their dependencies and starts each task once everything it depends on has
 * finished. start() walks every registered task depth-first. This fills orderedTasks so that
 * dependencies come before dependents, rejects cycles, and then runs the queued callbacks.
 * Dependency names that match no regular task are entered as StageLaunchTask markers, which other
 * code completes. Every finished task or stage calls launchReadyTasks again, so completions
 * cascade through the ordered list.
 */
package com.solmevia.skylaunch.core

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import util.Log2

class Digraph {
    private val tasks = HashMap<String, LaunchTask>()
    private val stageTasks = ConcurrentHashMap<String, LaunchTask>()
    private val orderedTasks = CopyOnWriteArrayList<LaunchTask>()
    private val callbacks = CopyOnWriteArrayList<Runnable>()

    // Tasks on the current depth-first path, used to detect cycles
    private val path = mutableListOf<LaunchTask>()

    @Volatile
    private var started = false

    init {
        stageTasks["launch_application_attachBaseContext"] =
            StageLaunchTask("launch_application_attachBaseContext")
        stageTasks["launch_application_oncreate"] =
            StageLaunchTask("launch_application_oncreate")
    }

    // Checked under the lock start() holds, so a callback added while the graph starts still runs.
    @Synchronized
    fun addCallback(callback: Runnable) {
        if (started) callback.run() else callbacks.add(callback)
    }

    fun isStarted() = started

    /**
     * A task is appended only after its dependencies (post-order), so if B depends on A the list
     * becomes [A, B]; tasks already done are skipped entirely.
     */
    private fun visit(task: LaunchTask) {
        if (!task.isDone()) {
            val dependencies = collectDependencies(task)
            if (dependencies.hasElements()) {
                // Meeting a task that is already on the current path means a cycle: path [A, B]
                // reaching A again reports "A-->B-->A".
                if (path.contains(task)) {
                    throw IllegalArgumentException(
                        "LaunchCoreManager::Digraph::Cyclic dependency ${path.describePath(task)}"
                    )
                }

                path.add(task)
                dependencies.forEach(::visit)
                path.remove(task)

                // A task reachable from several dependents is visited more than once, so
                // duplicates are filtered here.
                if (!orderedTasks.contains(task)) {
                    orderedTasks.add(task)
                }
            } else if (!orderedTasks.contains(task)) {
                orderedTasks.add(task)
            }
        }
    }

    // Dependencies that are not regular tasks are registered as stage tasks
    private fun collectDependencies(task: LaunchTask) = HashSet<LaunchTask>().also {
        // Only regular tasks are returned, so stage tasks never enter orderedTasks.
        task.dependencies.forEach { dependName ->
            val dependTask = tasks[dependName]
            if (dependTask == null) {
                stageTasks[dependName] = StageLaunchTask(dependName)
            } else {
                it.add(dependTask)
            }
        }
    }

    fun putStageTask(name: String, task: StageLaunchTask) {
        stageTasks[name] = task
    }

    fun getStageTask(name: String) = stageTasks[name]

    @Synchronized
    fun start() {
        tasks.values.forEach(::visit)
        started = true
        callbacks.forEach(Runnable::run)
    }

    fun launchReadyTasks() {
        // Dependency names found in neither map are dropped by mapNotNull and never hold a task
        // back. The pending check here, together with the lock in LaunchTask.start(), means
        // concurrent completions start a task only once.
        orderedTasks.forEach { task ->
            if (task.isPending()) {
                val dependencies = task.dependencies.mapNotNull { dependName ->
                    tasks[dependName] ?: stageTasks[dependName]
                }

                if (dependencies.all { it.isDone() }) {
                    Log2.log("LaunchTask", "do launch task:${task.name}")
                    task.start()
                }
            }
        }
    }


}
