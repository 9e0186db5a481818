/*
 * Parcelable error record for a service, holding an int code plus three nullable strings written
 * and read back in one fixed order.
 */
package com.solmevia.appstoreapi.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @desc : 对应服务错误信息
 */
data class ErrorInfo(
    val code: Int,
    val msg: String?,
    val otherPackageName: String?,
    val storagePath: String?
) : Parcelable {

    /**
     * Values are read by position, so this order must match writeToParcel exactly; reordering
     * either side would shift every later value.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeString(msg)
        parcel.writeString(otherPackageName)
        parcel.writeString(storagePath)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ErrorInfo> {
        override fun createFromParcel(parcel: Parcel) = ErrorInfo(parcel)

        override fun newArray(size: Int) = arrayOfNulls<ErrorInfo?>(size)
    }
}
