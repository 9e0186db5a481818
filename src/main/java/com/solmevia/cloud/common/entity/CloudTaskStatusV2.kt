/*
 * Carries a sync task's status and progress counters, an optional reason and three count details
 * across process boundaries as a Parcelable. CREATOR rebuilds instances through the Parcel
 * constructor, which must read the fields in exactly the order writeToParcel writes them.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

data class CloudTaskStatusV2(
    var status: Int = 1,
    var total: Int = 0,
    var finishNum: Int = 0,
    var errorNum: Int = 0,
    var reason: CloudSyncEnvironment? = null,
    var addCount: CloudSyncCountDetail = CloudSyncCountDetail(0, 0, 0),
    var updateCount: CloudSyncCountDetail = CloudSyncCountDetail(0, 0, 0),
    var deleteCount: CloudSyncCountDetail = CloudSyncCountDetail(0, 0, 0),
) : Parcelable {
    /**
     * Reads four ints, then a 0/1 flag telling whether a reason follows, then the add, update and
     * delete details. Changing the order in one place but not the other shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() == 0) null else CloudSyncEnvironment.CREATOR.createFromParcel(parcel),
        CloudSyncCountDetail.CREATOR.createFromParcel(parcel),
        CloudSyncCountDetail.CREATOR.createFromParcel(parcel),
        CloudSyncCountDetail.CREATOR.createFromParcel(parcel),
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(status)
        out.writeInt(total)
        out.writeInt(finishNum)
        out.writeInt(errorNum)
        val tmp = reason
        // Writes 0 for a null reason, so the reader skips creating one.
        if (tmp == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            tmp.writeToParcel(out, flags)
        }
        addCount.writeToParcel(out, flags)
        updateCount.writeToParcel(out, flags)
        deleteCount.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudTaskStatusV2> {
        override fun createFromParcel(parcel: Parcel): CloudTaskStatusV2 {
            return CloudTaskStatusV2(parcel)
        }

        override fun newArray(size: Int): Array<CloudTaskStatusV2?> {
            return arrayOfNulls(size)
        }
    }

}
