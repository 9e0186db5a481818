/*
 * Holds the sync parameters that CloudSyncSdk hands out. Every getter here returns null and every
 * callback does nothing.
 */
package cloudsync

import syncdata.SyncAccount
import syncdata.SyncBackup
import syncdata.SyncConfig2
import syncdata.SyncDevice
import syncdata.SyncQuota
import syncdata.SyncState
import syncdata.SyncStatus

class CloudSyncSdkParam {

    /**
     * Callers must handle null from each getter, since none of them returns data.
     */
    fun getSyncConfig(): SyncConfig2? = null

    fun getSyncAccount(): SyncAccount? = null

    fun getSyncDevice(): SyncDevice? = null

    fun getSyncBackup(): SyncBackup? = null

    fun getSyncStatus(): SyncStatus? = null

    fun getSyncQuota(): SyncQuota? = null

    fun getSyncState(): SyncState? = null

    // Events of the cloud sync service for the app; the app handles none of them.

    fun onFileMergeConflict() {}

    fun onDatabaseMergeConflict() {}

    fun onFileDownload() {}

    fun onFileUpload() {}

    fun onLoginMergeData() {}

    fun onSyncProgress() {}

    fun onSwitchChanged() {}

}
