/*
 * Wraps a SkyRanger proxy to the cloud sync service in the core service package and turns its
 * replies into local values. The app-config query parses the service's JSON reply with Gson and
 * falls back to an empty list on any exception. The transfer-status update forwards a flag and
 * catches IPC failures alone.
 */
package com.solmevia.cloudsdk

import android.content.ComponentName
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.solmevia.cloud.common.entity.database.AppSyncBaseEntity
import com.solmevia.cloud.common.ipc.ICloudSyncIpcService
import com.solmevia.skyranger.SkyRanger
import com.solmevia.skyranger.exception.IPCException
import app.log.LogFacade
import app.log.LogUtils

internal object CloudInternalSdk {

    private const val TAG = "CloudExternalSdk"

    /**
     * Declared var, so the proxy can be swapped at runtime; both methods below use whatever
     * instance is current when they run.
     */
    var ipcService: ICloudSyncIpcService = SkyRanger.create(
        ComponentName(
            "com.solmevia.mscoreservice",
            "com.solmevia.cloudsyncservice.CloudSyncServiceProvider"
        ),
        "com.solmevia.cloudsyncservice.CloudSyncService",
        ICloudSyncIpcService::class.java
    )

    fun queryAllAppBaseConfig(): List<AppSyncBaseEntity> {
        try {
            return Gson().fromJson(ipcService.queryAllAppBaseConfig(), object :
                TypeToken<List<AppSyncBaseEntity>>() {}.type)
        } catch (e: Exception) {
            LogFacade.error(TAG, "queryAllAppBaseConfig exception: ${LogUtils.stackTraceToString(e)}")
        }
        // Reached on any exception, including a malformed JSON reply or a failed IPC call, so
        // callers get an empty list rather than an error.
        return listOf()
    }

    fun updateTransferStatus(toActive: Boolean) {
        try {
            ipcService.setTransferStatus(toActive)
        } catch (e: IPCException) {
            LogFacade.error(TAG, "setTransferStatus exception: ${e.message}")
        }
    }
}
