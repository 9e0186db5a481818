/*
 * Carries a device's model, serial number and two IMEI strings between processes as a Parcelable;
 * every field may be null. writeToParcel writes the four strings in a fixed order and CREATOR
 * reads them back in that same order, so the two sides must always change together.
 */
package com.solmevia.activatepub.api

import android.os.Parcel
import android.os.Parcelable

class ActivateInfo(
    val model: String? = null,
    val sn: String? = null,
    val imei1: String? = null,
    val imei2: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "ActivateInfo( model=$model, sn=$sn, imei1=$imei1, imei2=$imei2)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(model)
        out.writeString(sn)
        out.writeString(imei1)
        out.writeString(imei2)
    }

    companion object CREATOR : Parcelable.Creator<ActivateInfo> {
        override fun createFromParcel(parcel: Parcel): ActivateInfo {
            return ActivateInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ActivateInfo?> {
            return arrayOfNulls(size)
        }
    }

}
