/*
 * Receives sync events pushed over SkyRanger IPC and forwards each to the callback object returned
 * by CloudSyncSdk.awaitCloudSyncParam(). JSON payloads are parsed with Gson before the callback
 * runs. Each handler that reaches the callback wraps the work in try/catch and only logs failures,
 * so exceptions do not travel back across the IPC boundary. The VersionCode annotation tags the
 * interface version exposed through SkyRanger.
 */
package com.solmevia.cloudsdk

import android.content.pm.ApplicationInfo
import android.os.Build
import cloudsync.CloudSyncSdk
import com.google.gson.Gson
import com.solmevia.cloud.common.entity.CloudSyncProgress
import com.solmevia.cloud.common.entity.CloudSyncProgressV2
import com.solmevia.cloud.common.entity.FileInfo
import com.solmevia.cloud.common.entity.SyncDataWrapper
import com.solmevia.cloud.common.entity.database.DirtyFileRecordEntity
import com.solmevia.cloud.common.ipc.ICloudSyncSdkIpcService
import com.solmevia.skyranger.SkyRanger
import com.solmevia.skyranger.annotation.type.VersionCode
import util.DebugHelper
import app.log.LogFacade

@VersionCode("1.0.0")
internal class CloudSyncSdkService : ICloudSyncSdkIpcService {

    companion object {
        private const val TAG = "CloudSyncSdkService"

        /**
         * True only when the app is not debuggable and the device build type is "user"; computed
         * once, when the companion object is initialized.
         */
        private val official: Boolean =
            (SkyRanger.getContext().applicationInfo.flags and
                    ApplicationInfo.FLAG_DEBUGGABLE) == 0 &&
                    Build.TYPE == "user"
    }

    /**
     * In debug mode the file name is left out, so the text is just syncId(clientId); otherwise the
     * name is appended after it.
     */
    private fun printString(file: FileInfo): String {
        return if (DebugHelper.isDebugMode()) {
            "${file.syncId}(${file.clientId})"
        } else {
            "${file.syncId}(${file.clientId}) ${file.name}"
        }
    }

    override fun notifyFileMergeConflict(
        clientModify: String,
        serverModify: String
    ): String {
        return try {
            LogFacade.info(TAG, "notifyFileMergeConflict")
            // A malformed JSON string makes Gson throw here, and the catch below turns that into
            // an empty-string result.
            val clientEntity = Gson().fromJson(
                clientModify,
                DirtyFileRecordEntity::class.java
            )
            val serverEntity = Gson().fromJson(
                serverModify,
                DirtyFileRecordEntity::class.java
            )

            CloudSyncSdk.awaitCloudSyncParam().onFileMergeConflict()
            throw RuntimeException("ICloudSyncFileConflictResolverCallback is null")
        } catch (e: Exception) {
            LogFacade.error(TAG, "notifyFileMergeConflict exception: ${e.message}")

            ""
        }
    }

    override fun notifyDatabaseMergeConflict(
        clientModify: List<SyncDataWrapper>,
        serverModify: List<SyncDataWrapper>
    ) {
        try {
            LogFacade.info(TAG, "notifyDatabaseMergeConflict")

            CloudSyncSdk.awaitCloudSyncParam().onDatabaseMergeConflict()
            throw RuntimeException("ICloudSyncDatabaseConflictResolverCallback is null")
        } catch (e: Exception) {
            LogFacade.error(TAG, "notifyDatabaseMergeConflict exception: ${e.message}")

        }

        return
    }

    /**
     * Returns the incoming file unchanged, whether the callback ran or threw.
     */
    override fun notifyFileDownload(
        file: FileInfo,
        status: Int,
        progress: Int
    ): FileInfo {
        try {
            CloudSyncSdk.awaitCloudSyncParam().onFileDownload()
        } catch (e: Exception) {
            LogFacade.error(TAG, "notifyFileDownload exception: ${e.message}")
        }
        return file
    }

    override fun notifyFileUpload(file: FileInfo, status: Int, progress: Int) {
        try {
            CloudSyncSdk.awaitCloudSyncParam().onFileUpload()
        } catch (e: Exception) {
            LogFacade.error(TAG, "notifyFileUpload exception: ${e.message}")
        }
    }

    override fun notifyLoginMergeData() {
        try {
            LogFacade.info(TAG, "notifyLoginMergeData")
            CloudSyncSdk.awaitCloudSyncParam().onLoginMergeData()
        } catch (e: Exception) {
            LogFacade.error(TAG, "notifyLoginMergeData exception: ${e.message}")

        }
    }

    /**
     * Progress in the old format is only logged at error level; progress reaches the callback
     * through notifyCloudSyncProgressV2.
     */
    override fun notifyCloudSyncProgress(progress: CloudSyncProgress) {
        LogFacade.error(TAG, "notifyCloudSyncProgress invoke in new version")
    }

    override fun notifyCloudSyncProgressV2(progressStr: String) {
        try {
            // Malformed JSON, a null string or a missing task status raises an exception that ends
            // in the catch below and is only logged.
            val progressV2 = Gson().fromJson(progressStr, CloudSyncProgressV2::class.java)
            // any task reporting status 100 is treated as a sync error
            if (progressV2.uploadTaskStatus.status == 100 ||
                progressV2.downloadTaskStatus.status == 100 ||
                progressV2.databaseTaskStatus == 100
            ) {
                LogFacade.info(TAG, "sync error")
                // The error case returns early so the "syncing" log is skipped; e.g. upload status
                // 100 with download status 30 logs "sync error" and stops here. Both branches call
                // the same callback.
                CloudSyncSdk.awaitCloudSyncParam().onSyncProgress()
                return
            }

            LogFacade.info(
                TAG,
                "syncing, download: ${progressV2.downloadTaskStatus.status} upload: ${progressV2.uploadTaskStatus.status} "
            )
            CloudSyncSdk.awaitCloudSyncParam().onSyncProgress()
        } catch (e: Exception) {
            LogFacade.error(TAG, "notifyCloudSyncProgressV2 exception: ${e.message}")
        }
    }

    /**
     * The enable flag is only logged; the callback gets no arguments and is the same one used for
     * the switch change below.
     */
    override fun notifyAppCloudSyncSwitchChange(enable: Boolean) {
        try {
            LogFacade.info(TAG, "notifyAppCloudSyncSwitchChange $enable")
            CloudSyncSdk.awaitCloudSyncParam().onSwitchChanged()
        } catch (e: Exception) {
            LogFacade.error(TAG, "notifyAppCloudSyncSwitchChange exception: ${e.message}")
        }
    }

    override fun notifySkyCloudSyncSwitchChange(enable: Boolean) {
        try {
            LogFacade.info(TAG, "notifySkyCloudSyncSwitchChange $enable")
            CloudSyncSdk.awaitCloudSyncParam().onSwitchChanged()
        } catch (e: Exception) {
            LogFacade.error(TAG, "notifySkyCloudSyncSwitchChange exception: ${e.message}")
        }
    }

}
