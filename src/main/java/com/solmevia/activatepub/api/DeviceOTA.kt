/*
 * Holds five nullable version strings for a device and moves them through a Parcel. writeToParcel
 * and CREATOR.createFromParcel are a matched pair: values are positional, not tagged, so
 * inserting, removing or reordering a field on one side shifts every later value on the other.
 */
package com.solmevia.activatepub.api

import android.os.Parcel
import android.os.Parcelable

class DeviceOTA(
    val kernel_version: String? = null,
    val solmevia_version: String? = null,
    val base_band_version: String? = null,
    val android_version: String? = null,
    val rom_version: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "DeviceOTA(kernel_version=$kernel_version, solmevia_version=$solmevia_version, base_band_version=$base_band_version, android_version=$android_version, rom_version=$rom_version)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(kernel_version)
        out.writeString(solmevia_version)
        out.writeString(base_band_version)
        out.writeString(android_version)
        out.writeString(rom_version)
    }

    companion object CREATOR : Parcelable.Creator<DeviceOTA> {
        override fun createFromParcel(parcel: Parcel): DeviceOTA {
            return DeviceOTA(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Allocates a typed array for unparceling lists; each slot starts null.
         */
        override fun newArray(size: Int): Array<DeviceOTA?> {
            return arrayOfNulls(size)
        }
    }

}
