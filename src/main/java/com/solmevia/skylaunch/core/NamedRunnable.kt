/*
 * Runnable that carries a trace name, which LaunchTask appends to its launch log message.
 */
package com.solmevia.skylaunch.core

interface NamedRunnable : Runnable {
    fun getTraceName(): String
}
