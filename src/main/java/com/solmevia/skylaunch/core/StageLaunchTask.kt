/*
 * Marker task with no runnable: start() marks it done at once on the calling thread and triggers
 * launching of the tasks waiting on it, and later calls do nothing.
 */
package com.solmevia.skylaunch.core

import util.Log2
import launchutil.LaunchConfig

class StageLaunchTask constructor(
    taskName: String,
    processNames: Array<String> = arrayOf(LaunchConfig.PROCESS_NAME.get())
    ) : LaunchTask(true, taskName,null, null, processNames){

    override fun start() {
        if (isDone()) {
            return
        }

        Log2.log("LaunchCoreManager::StageLaunchTask", "Stage Task $name done")

        state = 2
        LaunchCoreManager.instance.digraph.launchReadyTasks()
    }
}
