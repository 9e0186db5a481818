/*
 * Defines the integer status codes shared by the sync progress classes, and a per-task record of
 * status, total, finished and errored item counts plus an optional CloudSyncEnvironment reason.
 * The record is written to a Parcel field by field and read back in the same order.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

const val STATUS_IDLE = 1

const val STATUS_SYNCING = 2

const val STATUS_FINISH = 3

const val STATUS_COMMITTING = 4

const val STATUS_ERROR = 100

data class CloudTaskStatus(
    var status: Int = STATUS_IDLE,
    var total: Int = 0,
    var finishNum: Int = 0,
    var errorNum: Int = 0,
    var reason: CloudSyncEnvironment? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(status)
        out.writeInt(total)
        out.writeInt(finishNum)
        out.writeInt(errorNum)
        val environment = reason
        // A null reason is encoded as a single 0 int. Otherwise a 1 marker comes first and the
        // environment's own fields follow it.
        if (environment == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            environment.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CloudTaskStatus> = Creator()
    }

    class Creator : Parcelable.Creator<CloudTaskStatus> {
        override fun createFromParcel(parcel: Parcel): CloudTaskStatus {
            // The four ints are read in the order they were written. The marker int then decides
            // whether a CloudSyncEnvironment follows or the reason stays null.
            return CloudTaskStatus(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else CloudSyncEnvironment.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CloudTaskStatus?> {
            return arrayOfNulls(size)
        }
    }
}
