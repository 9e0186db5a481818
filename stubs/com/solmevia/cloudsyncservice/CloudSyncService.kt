// Stand-in for the MsCore service app's cloud sync service and its provider: no app has sync
// data, and the transfer flag is kept.
package com.solmevia.cloudsyncservice

import com.solmevia.skyranger.core.provider.SkyRangerProvider

class CloudSyncServiceProvider : SkyRangerProvider()

class CloudSyncService {
    fun queryAllAppBaseConfig(): String = "[]"

    fun setTransferStatus(statusOpen: Boolean) {
        transferActive = statusOpen
    }

    companion object {
        @Volatile
        var transferActive = false
    }
}
