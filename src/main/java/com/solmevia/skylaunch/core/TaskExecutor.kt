package com.solmevia.skylaunch.core

import android.os.Handler
import android.os.Looper
import app.stacktrace.StackTraceTreeFormatter
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

// BufferExecutor raises the pool's maximum to these sizes when its backlog grows.
internal val mediumPoolSize = Runtime.getRuntime().availableProcessors().coerceAtLeast(4)
internal val largePoolSize = mediumPoolSize * 2

internal val threadPoolExecutor = ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, LinkedBlockingQueue())

internal fun formatStackTrace(trace: Array<StackTraceElement>): String =
    StackTraceTreeFormatter().formatTree(trace) ?: ""

fun runInBackground(block: () -> Unit) = TaskExecutor.runAsync(block)

/**
 * Runs launch tasks: async ones through a BufferExecutor, the others on the main thread.
 */
object TaskExecutor {
    val executor = BufferExecutor()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun runAsync(block: () -> Unit) = executor.execute { block() }

    fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post { block() }
    }
}
