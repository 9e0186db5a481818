/*
 * Wraps a runnable with a trace name and runs block afterwards in finally, so block runs even when
 * the runnable throws, and the exception still propagates.
 */
package com.solmevia.skylaunch.core

class TracedRunnable constructor(runnable: Runnable, trace: String, block: () -> Unit) : Runnable {
    val runnable: Runnable
    val traceName: String
    private val block: () -> Unit

    override fun run() {
        try {
            runnable.run()
        } finally {
            block()
        }
    }

    init {
        this.runnable = runnable
        traceName = trace
        this.block = block
    }
}
