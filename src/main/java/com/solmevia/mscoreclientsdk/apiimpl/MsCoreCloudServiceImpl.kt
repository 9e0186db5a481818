/*
 * A singleton cloud service adapter whose lifecycle calls forward to CloudSyncSdk. Setup
 * initializes the SDK with the given context, restart asks it to restart its service, and the core
 * service argument is ignored.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import android.content.Context

import app.callback.CloudService
import app.mscore.service.MsCoreService

import lifecycle.ServiceLifecycle

import cloudsync.CloudSyncSdk

class MsCoreCloudServiceImpl : CloudService, ServiceLifecycle {
    fun initService(context: Context, msCoreService: MsCoreService?) {
        CloudSyncSdk.init(context)
    }

    override fun reStart() {
        CloudSyncSdk.restartService()

    }

    companion object {
        private val instance: Lazy<MsCoreCloudServiceImpl> = lazy (LazyThreadSafetyMode.SYNCHRONIZED){
            MsCoreCloudServiceImpl()
        }

        fun getInstance(): MsCoreCloudServiceImpl {
            return instance.value
        }
    }
}
