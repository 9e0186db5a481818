package com.solmevia.mscoreshare.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.log.LogFacade
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

object MsCommonUtils {

    // Logs exceptions thrown while dispatching instead of crashing the handler thread
    class SafeHandler(looper: Looper?) : Handler(looper!!) {
        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (e: Throwable) {
                LogFacade.logThrowable("MsCommonUtils", e)
            }
        }
    }

    /**
     * Created on first use under a lock, so only one handler thread is ever started; that thread
     * is never quit.
     */
    val handler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        HandlerThread("SkyTencentLocationHandler").apply {
            start()
        }.let { SafeHandler(it.looper) }
    }

    // Runs the task directly when already on the handler thread, otherwise posts it
    fun post2(task: Runnable) {
        // Compares thread names rather than thread objects, so any other thread with the same name
        // would also run the task inline.
        if (Thread.currentThread().name == handler.looper.thread.name) {
            task.run()
        } else {
            handler.post(task)
        }
    }
}
