/*
 * Buffers submitted runnables in its own queue and feeds them to threadPoolExecutor one per
 * scheduling pass, holding back while the pool's queue has more than 10 entries or its active
 * threads reach the core size. execute wraps each runnable in a TracedRunnable whose callback
 * drops its timer and calls scheduleNext, so pending work is pulled forward as tasks finish. The
 * synchronized methods and that callback lock the same instance monitor, which guards the deque,
 * the timer map and the counters. In debug mode the caller's stack trace is captured to report
 * long-running and frequently submitted tasks.
 */
package com.solmevia.skylaunch.core

import android.util.SparseArray
import androidx.core.util.forEach
import androidx.core.util.set
import launchutil.warn
import java.util.ArrayDeque
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class BufferExecutor : ExecutorService, Executor {
    private val pendingTasks = ArrayDeque<TracedRunnable>()
    /**
     * Keyed by the wrapped runnable's hashCode, so one runnable submitted twice shares a single
     * entry.
     */
    val runningTasks = SparseArray<TraceTimer>()
    private var currentTask: TracedRunnable? = null

    private var lastLongTaskCheckTime = 0L
    private val taskSubmitCounts = HashMap<String, Int>()
    private var lastFrequentCheckTime = 0L

    /**
     * Called from execute under the lock; with debug off it only clears the timers and counts. The
     * frequency count is per trace: the sixth submission from the same stack gives count 6 > 5
     * and, if the 5-second condition also holds, warns and stores 0 so counting starts over.
     */
    private fun checkTaskHealth(trace: String) {
        if (LaunchCoreManager.instance.isOpenDebug) {
            // 每 10 秒检测一次长任务
            if (System.currentTimeMillis() - lastLongTaskCheckTime > 10_000) {
                runningTasks.forEach { _, traceTimer ->
                    if (System.currentTimeMillis() - traceTimer.startTime > 10_000) {
                        traceTimer.reset() // 重置计时器
                        warn(
                            "LaunchCoreManager::ThreadPool",
                            "该任务耗时过久，请判断是否需要优化代码\n${traceTimer.trace}"
                        )
                    }
                }
                lastLongTaskCheckTime = System.currentTimeMillis()
            }

            // 统计高频任务，告警后计数归零
            var count = (taskSubmitCounts[trace] ?: 0) + 1
            if (System.currentTimeMillis() - lastFrequentCheckTime > 5_000 && count > 5) {
                warn(
                    "LaunchCoreManager::ThreadPool",
                    "该任务被频繁添加，请判断是否需要优化代码\n$trace"
                )
                count = 0
            }
            taskSubmitCounts[trace] = count
        } else {
            runningTasks.clear()
            taskSubmitCounts.clear()
        }
    }

    @Synchronized
    override fun execute(r: Runnable) {
        val trace = if (LaunchCoreManager.instance.isOpenDebug) {
            // Captured on the submitting thread, so warnings point at the caller rather than the
            // worker.
            formatStackTrace(Thread.currentThread().stackTrace)
        } else {
            ""
        }

        checkTaskHealth(trace)

        val task = TracedRunnable(r, trace) {
            synchronized(this@BufferExecutor) { runningTasks.remove(r.hashCode()) } // 任务完成后移除计时器
            scheduleNext()
        }

        pendingTasks.offer(task)
        if (currentTask == null) {
            scheduleNext()
        }
    }

    @Synchronized
    private fun scheduleNext() {
        val activeCount = threadPoolExecutor.activeCount
        val queueSize = threadPoolExecutor.queue.size

        // The pool ceiling follows the backlog on every scheduling pass: 150 pending tasks select
        // mediumPoolSize, 1500 select largePoolSize, and 100 or fewer drop back to 3.
        if (pendingTasks.size > 1000) { // 增加 1000 个任务时
            threadPoolExecutor.maximumPoolSize = largePoolSize
        } else if(pendingTasks.size > 100) { //增加 100 个任务时
            threadPoolExecutor.maximumPoolSize = mediumPoolSize
        }else{
            threadPoolExecutor.maximumPoolSize = 3
        }

        // Returning leaves the task pending; it is picked up only when a later execute or task
        // callback calls scheduleNext again.
        if (queueSize > 10 || activeCount >= threadPoolExecutor.corePoolSize) {
            return
        }

        currentTask = pendingTasks.poll()
        currentTask?.let {
            runningTasks[it.runnable.hashCode()] = TraceTimer(it.traceName) // 任务开始计时
            threadPoolExecutor.execute(it)
            currentTask = null
        }
    }

    // 委托 `ExecutorService` 方法
    override fun shutdown() = threadPoolExecutor.shutdown()
    override fun shutdownNow(): MutableList<Runnable> = threadPoolExecutor.shutdownNow()
    override fun isShutdown(): Boolean = threadPoolExecutor.isShutdown
    override fun isTerminated(): Boolean = threadPoolExecutor.isTerminated
    override fun awaitTermination(timeout: Long, unit: TimeUnit): Boolean =
        threadPoolExecutor.awaitTermination(timeout, unit)

    /**
     * These delegates go straight to the pool, skipping the buffer, health checks and timers.
     */
    override fun <T : Any?> submit(task: Callable<T>): Future<T> =
        threadPoolExecutor.submit(task)

    override fun <T : Any?> submit(task: Runnable, result: T): Future<T> =
        threadPoolExecutor.submit(task, result)

    override fun submit(task: Runnable): Future<*> =
        threadPoolExecutor.submit(task)

    override fun <T : Any?> invokeAll(tasks: MutableCollection<out Callable<T>>): MutableList<Future<T>> =
        threadPoolExecutor.invokeAll(tasks)

    override fun <T : Any?> invokeAll(
        tasks: MutableCollection<out Callable<T>>,
        timeout: Long,
        unit: TimeUnit,
    ): MutableList<Future<T>> = threadPoolExecutor.invokeAll(tasks, timeout, unit)

    override fun <T : Any?> invokeAny(tasks: MutableCollection<out Callable<T>>): T =
        threadPoolExecutor.invokeAny(tasks)

    override fun <T : Any?> invokeAny(
        tasks: MutableCollection<out Callable<T>>,
        timeout: Long,
        unit: TimeUnit,
    ): T = threadPoolExecutor.invokeAny(tasks, timeout, unit)
}
