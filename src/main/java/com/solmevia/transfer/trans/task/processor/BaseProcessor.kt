/*
 * Common base for per-type processors of received files. stop sets cancelFlag before calling
 * onStop, so running work can see it; by default isSerial is false, savePath is null and the hooks
 * do nothing.
 */
package com.solmevia.transfer.trans.task.processor

import com.solmevia.transfer.http.utils.ExtFile
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseProcessor(
    val name: String,
    val dataType: Int
) {

    val tag = "${name}Processor"

    val cancelFlag = AtomicBoolean(false)

    fun stop() {
        cancelFlag.set(true)
        onStop()
    }

    open val isSerial: Boolean
        get() = false

    open val savePath: String?
        get() = null

    open fun onFileReceived(file: ExtFile) {

    }

    open fun onStop() {

    }

    open fun onCleanup() {

    }
}
