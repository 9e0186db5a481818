/*
 * Describes one app taking part in a transfer by package name, type and order, plus an install
 * flag and four version numbers set after construction. Only pkgName, type and order are written
 * to a Parcel and read back, in that order, so the other fields return to their defaults after
 * parcelling.
 */
package com.solmevia.transfer.transfersdk.bean

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class SkyTAppInfoWrapper(
    val pkgName: String,
    val type: Int,
    val order: Int = DEFAULT_ORDER
): Parcelable, Serializable {
    /**
     * These are body properties, not constructor properties, so the data class equals, hashCode
     * and copy ignore them.
     */
    var installedInNewPhone = false
    var aidlVerNew = 0
    var aidlVerOld = 0
    var aidlVerSdkNew = 0
    var aidlVerSdkOld = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(pkgName)
        out.writeInt(type)
        out.writeInt(order)
    }

    class Creator : Parcelable.Creator<SkyTAppInfoWrapper> {
        override fun createFromParcel(parcel: Parcel): SkyTAppInfoWrapper {
            // Reads in the same order writeToParcel writes; a null package string throws here at
            // the non-null assertion.
            return SkyTAppInfoWrapper(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SkyTAppInfoWrapper?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkyTAppInfoWrapper> = Creator()
        const val DEFAULT_ORDER = 0
    }
}
