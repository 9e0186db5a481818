/*
 * Wraps one nullable device name as a Parcelable, written as a single string and read back by
 * CREATOR; a null name comes back as null.
 */
package com.solmevia.activatepub.api

import android.os.Parcel
import android.os.Parcelable

class DeviceStatus(
    val device_name: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "DeviceStatus(device_name=$device_name)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(device_name)
    }

    companion object CREATOR : Parcelable.Creator<DeviceStatus> {
        /**
         * Reads exactly one string, matching the single write in writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): DeviceStatus {
            return DeviceStatus(
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<DeviceStatus?> {
            return arrayOfNulls(size)
        }
    }

}
