/*
 * Keeps total, finished and failed counts, all defaulting to 0, and parcels them as three plain
 * ints.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

data class CloudSyncCountDetail(
        var total: Int = 0,
        var finishNum: Int = 0,
        var errorNum: Int = 0
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(total)
        parcel.writeInt(finishNum)
        parcel.writeInt(errorNum)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudSyncCountDetail> {
        override fun createFromParcel(parcel: Parcel): CloudSyncCountDetail {
            // Reads are positional, so the ints return in write order: total, finishNum, errorNum.
            // Reordering either side silently swaps the counts, for example total=5, errorNum=1
            // would come back as total=1.
            return CloudSyncCountDetail(
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CloudSyncCountDetail?> {
            return arrayOfNulls(size)
        }
    }
}
