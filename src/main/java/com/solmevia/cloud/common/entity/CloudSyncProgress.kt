/*
 * Holds the combined progress of an upload task, a download task and a database task, plus a
 * last-sync timestamp, and carries all four across Android Parcels. writeToParcel and
 * Creator.createFromParcel must handle the same fields in the same order: upload status, download
 * status, database status int, then the time long. The extension properties below reduce these
 * fields to summary flags using the status codes from CloudTaskStatus.kt. STATUS_COMMITTING counts
 * as neither running nor finished in any of them.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

class CloudSyncProgress(
    var uploadTaskStatus: CloudTaskStatus = CloudTaskStatus(),
    var downloadTaskStatus: CloudTaskStatus = CloudTaskStatus(),
    var databaseTaskStatus: Int = STATUS_IDLE,
    var lastCloudSyncTime: Long = 0L
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        val status = uploadTaskStatus
        // Each nested status writes its own fields inline, so the reader must call the nested
        // CREATOR at this exact position or every later field is misread.
        status.writeToParcel(out, flags)
        val downloadTaskStatus = this.downloadTaskStatus
        downloadTaskStatus.writeToParcel(out, flags)
        out.writeInt(databaseTaskStatus)
        out.writeLong(lastCloudSyncTime)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloudSyncProgress> = Creator()
    }

    class Creator : Parcelable.Creator<CloudSyncProgress> {
        override fun createFromParcel(parcel: Parcel): CloudSyncProgress {
            // Arguments are read in the same sequence writeToParcel used: upload first, then
            // download, then the database int and the time.
            return CloudSyncProgress(
                CloudTaskStatus.CREATOR.createFromParcel(parcel),
                CloudTaskStatus.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<CloudSyncProgress?> {
            return arrayOfNulls(size)
        }
    }
}

/**
 * True as soon as any one of the three tasks reports STATUS_ERROR, even while the others are still
 * syncing.
 */
val CloudSyncProgress.isSyncError: Boolean
    get() = uploadTaskStatus.status == STATUS_ERROR
            || downloadTaskStatus.status == STATUS_ERROR
            || databaseTaskStatus == STATUS_ERROR

// An error state counts as finished as well.
val CloudSyncProgress.isSyncFinished: Boolean
    get() {
        // Files count as done when both directions finish or either one errors; for example,
        // upload ERROR with download still SYNCING already yields true.
        val isUploadDownloadFinished = (uploadTaskStatus.status == STATUS_FINISH &&
                downloadTaskStatus.status == STATUS_FINISH) ||
                (uploadTaskStatus.status == STATUS_ERROR) ||
                (downloadTaskStatus.status == STATUS_ERROR)
        val databaseStatus = databaseTaskStatus == STATUS_FINISH || databaseTaskStatus == STATUS_ERROR
        // Both halves are required: files FINISH with database IDLE gives false.
        return isUploadDownloadFinished && databaseStatus
    }

val CloudSyncProgress.isDatabaseSyncFinished: Boolean
    get() = databaseTaskStatus == STATUS_FINISH || databaseTaskStatus == STATUS_ERROR

val CloudSyncProgress.isFileSyncFinished: Boolean
    get() = (uploadTaskStatus.status == STATUS_FINISH && downloadTaskStatus.status == STATUS_FINISH) ||
            (uploadTaskStatus.status == STATUS_ERROR) ||
            (downloadTaskStatus.status == STATUS_ERROR)

/**
 * Looks only at the two file tasks; the database status plays no part here.
 */
val CloudSyncProgress.isFileSyncRunning: Boolean
    get() = uploadTaskStatus.status == STATUS_SYNCING || downloadTaskStatus.status == STATUS_SYNCING
