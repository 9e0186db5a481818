/*
 * A lazily created singleton that starts the launch task graph and lets callers start named stage
 * tasks, deferring them through a digraph callback when the graph has not started yet. Its
 * isOpenDebug flag is also read by BufferExecutor to turn on task tracing.
 */
package com.solmevia.skylaunch.core

import android.content.Context
import androidx.annotation.Keep
import launchutil.LaunchConfig
import launchutil.LogManager
import app.log.LogFacade

@Keep
class LaunchCoreManager private constructor() {
    class InitFlag : ThreadLocal<Boolean>() {
        override fun initialValue(): Boolean {
            return false
        }
    }

    val TAG = "LaunchCoreManager"
    /**
     * A ThreadLocal, so the init guard only blocks repeat calls made on the same thread.
     */
    private val isInit = InitFlag()
    val digraph = Digraph()
    var isOpenDebug = false

    fun init(context: Context) {
        if (isInit.get()) {
            return
        }
        isInit.set(true)
        LaunchConfig.init(context)
        isOpenDebug = LaunchConfig.readOpenDebug(context)
        initTask(context, digraph)
        startLaunch()
    }

    fun init(context: Context, isOpenDebug: Boolean) {
        if (isInit.get()) {
            return
        }
        isInit.set(true)
        this.isOpenDebug = isOpenDebug
        LaunchConfig.init(context)
        initTask(context, digraph)
        startLaunch()
    }

    @Keep
    private fun initTask(context: Context, digraph: Digraph) {
    }

    private fun startLaunch() {
        runInBackground {
            LogFacade.info(TAG, "================================ startLaunch DebugOpen:${Thread.currentThread().name} =======================")
            digraph.start()
            digraph.launchReadyTasks()
        }
    }

    fun createAndRunStateTasks(taskName: String) {
        // Creates the stage task only on the first call for this name, tagged with the current
        // process name; later calls reuse it.
        if (digraph.getStageTask(taskName) == null) {
            digraph.putStageTask(taskName, StageLaunchTask(taskName, arrayOf(LaunchConfig.readProcessName())))
        }
        if (digraph.isStarted()) {
            digraph.getStageTask(taskName)?.start()
        } else {
            digraph.addCallback {
                digraph.getStageTask(taskName)?.start()
            }
        }
    }

    fun runStateTasks(taskName: String) {
        // An unknown task name makes getStageTask return null, so nothing starts.
        if (digraph.isStarted()) {
            digraph.getStageTask(taskName)?.start()
        } else {
            digraph.addCallback {
                digraph.getStageTask(taskName)?.start()
            }
        }
    }

    fun setLog(logger: LogManager.Logger){
        LogManager.setLogger(logger)
    }

    companion object{
        /**
         * SYNCHRONIZED lazy means only one instance is built even when several threads ask at
         * once.
         */
        val instance : LaunchCoreManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LaunchCoreManager()
        }
    }
}
