/*
 * Holds a trace label and a wall-clock start time in milliseconds, which reset() restarts.
 */
package com.solmevia.skylaunch.core

class TraceTimer {
    val trace: String
    var startTime = System.currentTimeMillis()
        private set

    constructor(trace: String) {
        this.trace = trace
    }

    fun reset() {
        startTime = System.currentTimeMillis()
    }


}
