/*
 * Maps a file record onto SyncFileInfo, passing clientId first, then syncId, localPath,
 * fingerPrint and metaData, and leaving ext out.
 */
@file:JvmName("SyncFileRecordEntityKt")

package com.solmevia.cloud.common.entity.database

import com.solmevia.cloud.common.entity.SyncFileInfo

internal fun SyncFileRecordEntity.convertToSyncFileInfo(): SyncFileInfo {
    return SyncFileInfo(this.clientId, this.syncId, this.localPath, this.fingerPrint, this.metaData)
}
