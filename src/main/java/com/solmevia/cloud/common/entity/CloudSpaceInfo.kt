/*
 * Holds used and total quota as longs plus display text, and parcels them in the fixed order used,
 * total, text. createFromParcel must read back in that same order.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

data class CloudSpaceInfo(
        var usedQuota: Long,
        var totalQuota: Long,
        var displayText: String = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(usedQuota)
        parcel.writeLong(totalQuota)
        parcel.writeString(displayText)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudSpaceInfo> {
        override fun createFromParcel(parcel: Parcel): CloudSpaceInfo {
            return CloudSpaceInfo(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CloudSpaceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
