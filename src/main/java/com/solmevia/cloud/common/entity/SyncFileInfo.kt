/*
 * Holds a file's client id, sync id, path, fingerprint and metadata as strings. It moves them
 * through a Parcel as five strings, written and read back in declaration order. Every field except
 * clientId defaults to an empty string.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

data class SyncFileInfo(
    var clientId: String,
    var syncId: String = "",
    var path: String = "",
    var fingerPrint: String = "",
    var metaData: String = ""
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SyncFileInfo> {
            override fun createFromParcel(source: Parcel): SyncFileInfo {
                // The read order must match writeToParcel exactly. Each !! throws if a null string
                // sits at that slot.
                return SyncFileInfo(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<SyncFileInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(clientId)
        dest.writeString(syncId)
        dest.writeString(path)
        dest.writeString(fingerPrint)
        dest.writeString(metaData)
    }
}
