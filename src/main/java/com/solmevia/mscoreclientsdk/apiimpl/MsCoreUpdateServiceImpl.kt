/*
 * A singleton update adapter whose context callbacks drive UpdateChecker. Init starts an update
 * check that reports to the given callback, and release triggers an immediate check with the
 * context. Its setup and restart hooks do nothing, so it never uses the core service.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import android.content.Context

import app.callback.ContextListener
import app.update.UpdateChecker

import lifecycle.ServiceLifecycle

import callback.UpdateCallback

import app.mscore.service.MsCoreService

class MsCoreUpdateServiceImpl private constructor() : ContextListener, ServiceLifecycle {
    override fun onInit(context: Context, callback: UpdateCallback) {
        UpdateChecker.checkUpdate(context, callback)
    }

    override fun onRelease(context: Context) {
        UpdateChecker.checkUpdateNow(context)
    }

    companion object {
        private val instance: Lazy<MsCoreUpdateServiceImpl> = lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            MsCoreUpdateServiceImpl()
        }

        fun getInstance(): MsCoreUpdateServiceImpl {
            return instance.value
        }
    }

    fun initService(context: Context, msCoreService: MsCoreService?) {

    }

    override fun reStart() {

    }
}
