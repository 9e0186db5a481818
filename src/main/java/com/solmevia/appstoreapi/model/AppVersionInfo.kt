/*
 * Carries one app's identity and version across processes as a Parcelable; the private constructor
 * reads the fields in exactly the order writeToParcel writes them, and CREATOR hands that
 * constructor to Android's unmarshalling.
 */
package com.solmevia.appstoreapi.model

import android.os.Parcel
import android.os.Parcelable

data class AppVersionInfo(
    val appId: String?,
    val appName: String?,
    val packageName: String?,
    val versionCode: Long?,
    val versionName: String?
) : Parcelable {

    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(appName)
        parcel.writeString(packageName)
        // A nullable Long has no parcel form, so an int flag comes first: 0 means null and nothing
        // follows, while 1 means a long follows, e.g. versionCode 42 writes 1 then 42.
        if (versionCode == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(versionCode)
        }
        parcel.writeString(versionName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AppVersionInfo> {
        override fun createFromParcel(parcel: Parcel) = AppVersionInfo(parcel)
        override fun newArray(size: Int) = arrayOfNulls<AppVersionInfo?>(size)
    }
}
