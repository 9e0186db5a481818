/*
 * Base for runnable transfer tasks: run just calls execute, and cancel sets a volatile flag, read
 * through isCancelled, before calling the onCancel hook.
 */
package com.solmevia.transfer.trans.task.base

abstract class NamedTask(
    val taskName: String
): Runnable {

    var tag: String = "${taskName}Task"

    @Volatile
    private var cancelled = false

    override fun run() {
        execute()
    }

    fun cancel() {
        cancelled = true
        onCancel()
    }

    open fun onCancel() {}

    val isCancelled get() = cancelled

    abstract fun getSourceName(): String

    abstract fun execute()
}
