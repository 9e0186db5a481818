/*
 * Holds the clientModify and serverModify lists of SyncDataWrapper and moves them through a
 * Parcel. Each list is written as a count followed by that many items, client list first.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

class MergeResult(
    val clientModify: List<SyncDataWrapper>,
    val serverModify: List<SyncDataWrapper>
) :
    Parcelable {

    /**
     * Each list's count is read once when its range is built, and then that many items are read.
     * The client list must be read before the server list to match writeToParcel. An empty list
     * writes only a 0 count and reads back empty.
     */
    constructor(source: Parcel) : this(
        mutableListOf<SyncDataWrapper>().apply {
            for (i in 0 until source.readInt()) {
                val item = SyncDataWrapper.CREATOR.createFromParcel(source)
                add(item)
            }
        },
        mutableListOf<SyncDataWrapper>().apply {
            for (i in 0 until source.readInt()) {
                val item = SyncDataWrapper.CREATOR.createFromParcel(source)
                add(item)
            }
        },
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(clientModify.size)
            clientModify.forEach {
                it.writeToParcel(dest, flags)
            }
            writeInt(serverModify.size)
            serverModify.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MergeResult> {
            override fun createFromParcel(source: Parcel): MergeResult {
                return MergeResult(source)
            }

            override fun newArray(size: Int): Array<MergeResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
