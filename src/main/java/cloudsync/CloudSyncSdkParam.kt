package cloudsync

import syncdata.SyncAccount
import syncdata.SyncBackup
import syncdata.SyncConfig2
import syncdata.SyncDevice
import syncdata.SyncQuota
import syncdata.SyncState
import syncdata.SyncStatus

/**
 * Every getter returns null, so callers must handle a missing value for each field.
 */
class CloudSyncSdkParam {

    fun getSyncConfig(): SyncConfig2? = null

    fun getSyncAccount(): SyncAccount? = null

    fun getSyncDevice(): SyncDevice? = null

    fun getSyncBackup(): SyncBackup? = null

    fun getSyncStatus(): SyncStatus? = null

    fun getSyncQuota(): SyncQuota? = null

    fun getSyncState(): SyncState? = null

}
