/*
 * Lists app base sync entities, possibly null, and switches a transfer status flag on or off.
 */
package com.solmevia.mscoreclientsdk.api

import androidx.annotation.Keep

import com.solmevia.cloud.common.entity.database.AppSyncBaseEntity

interface MsCoreCloudSyncInternalService {

    @Keep
    fun queryAllAppBaseConfig(): MutableList<AppSyncBaseEntity>?

    fun setTransferStatus(enable: Boolean)
}
