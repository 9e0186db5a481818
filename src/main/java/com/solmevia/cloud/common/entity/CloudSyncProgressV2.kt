/*
 * Mirrors CloudSyncProgress field for field and keeps the same Parcel layout, but holds
 * CloudTaskStatusV2 records for the upload and download halves. Writing goes through each nested
 * status's writeToParcel, and reading goes through CloudTaskStatusV2.CREATOR in the same order,
 * followed by the database int and the time long. The extension properties compare the nested
 * status fields against the shared codes from CloudTaskStatus.kt. STATUS_COMMITTING is treated as
 * neither running nor finished by any of them.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

class CloudSyncProgressV2(
    var uploadTaskStatus: CloudTaskStatusV2 = CloudTaskStatusV2(),
    var downloadTaskStatus: CloudTaskStatusV2 = CloudTaskStatusV2(),
    var databaseTaskStatus: Int = STATUS_IDLE,
    var lastCloudSyncTime: Long = 0L
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        val status = uploadTaskStatus
        // The upload block must come before the download block, since createFromParcel reads the
        // two nested records positionally.
        status.writeToParcel(out, flags)
        val downloadTaskStatus = this.downloadTaskStatus
        downloadTaskStatus.writeToParcel(out, flags)
        out.writeInt(databaseTaskStatus)
        out.writeLong(lastCloudSyncTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloudSyncProgressV2> = Creator()
    }

    class Creator : Parcelable.Creator<CloudSyncProgressV2> {
        override fun createFromParcel(parcel: Parcel): CloudSyncProgressV2 {
            // The two identical CREATOR calls are told apart only by position: the first becomes
            // the upload status and the second the download status.
            return CloudSyncProgressV2(
                CloudTaskStatusV2.CREATOR.createFromParcel(parcel),
                CloudTaskStatusV2.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<CloudSyncProgressV2?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * A single STATUS_ERROR on any task is enough; the other tasks may still be idle or syncing.
 */
val CloudSyncProgressV2.isSyncError: Boolean
    get() = uploadTaskStatus.status == STATUS_ERROR
            || downloadTaskStatus.status == STATUS_ERROR
            || databaseTaskStatus == STATUS_ERROR

// An error state counts as finished as well.
val CloudSyncProgressV2.isSyncFinished: Boolean
    get() {
        // An error in either file direction short-circuits to done; for example, download ERROR
        // with upload IDLE is true.
        val isUploadDownloadFinished = (uploadTaskStatus.status == STATUS_FINISH &&
                downloadTaskStatus.status == STATUS_FINISH) ||
                (uploadTaskStatus.status == STATUS_ERROR) ||
                (downloadTaskStatus.status == STATUS_ERROR)
        val databaseStatus = databaseTaskStatus == STATUS_FINISH || databaseTaskStatus == STATUS_ERROR
        // Overall completion also needs the database to be FINISH or ERROR, so a database still
        // SYNCING keeps this false.
        return isUploadDownloadFinished && databaseStatus
    }

val CloudSyncProgressV2.isDatabaseSyncFinished: Boolean
    get() = databaseTaskStatus == STATUS_FINISH || databaseTaskStatus == STATUS_ERROR

val CloudSyncProgressV2.isFileSyncFinished: Boolean
    get() = (uploadTaskStatus.status == STATUS_FINISH && downloadTaskStatus.status == STATUS_FINISH) ||
            (uploadTaskStatus.status == STATUS_ERROR) ||
            (downloadTaskStatus.status == STATUS_ERROR)

/**
 * True if either direction is SYNCING, regardless of the database task.
 */
val CloudSyncProgressV2.isFileSyncRunning: Boolean
    get() = uploadTaskStatus.status == STATUS_SYNCING || downloadTaskStatus.status == STATUS_SYNCING
