/*
 * A singleton activation service adapter whose private constructor means it can only be reached
 * through getInstance. Setup fetches the activation service from the core service and stores it,
 * and restart does nothing. A null core service leaves the stored reference null.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import android.content.Context

import app.callback.ActivateService
import app.mscore.service.MsCoreService

import lifecycle.ServiceLifecycle

import com.solmevia.activatepub.api.IActivateService

class MsCoreIActivateServiceImpl private constructor() : ActivateService, ServiceLifecycle {
    private var activateService: IActivateService? = null
    fun initService(context: Context, msCoreService: MsCoreService?) {
        activateService = msCoreService?.getService(IActivateService::class.java)
    }

    override fun reStart() {

    }

    companion object {
        private val instance: Lazy<MsCoreIActivateServiceImpl> = lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            MsCoreIActivateServiceImpl()
        }

        fun getInstance(): MsCoreIActivateServiceImpl {
            return instance.value
        }
    }
}
