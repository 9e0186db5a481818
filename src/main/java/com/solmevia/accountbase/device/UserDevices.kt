/*
 * Groups an account's device records with a version number and an extra string, and parcels them
 * as one object. The Parcel constructor reads accountId, version, the device list and ext in the
 * same order writeToParcel writes them, so both must change together.
 */
package com.solmevia.accountbase.device

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.concurrent.CopyOnWriteArrayList

@Keep
class UserDevices() : Parcelable {
    var accountId: String = ""
    /**
     * Stays -1 until a caller sets it or a parcel supplies a value.
     */
    var version: Int = -1
    /**
     * Each write copies the list, so iteration sees a fixed snapshot while other threads add or
     * remove entries.
     */
    var device_info = CopyOnWriteArrayList<DeviceInfo>()
    var ext: String = ""

    constructor(parcel: Parcel) : this() {
        accountId = parcel.readString().toString()
        version = parcel.readInt()
        // Fills the list made by the field initializer in place, building each entry with
        // DeviceInfo.CREATOR.
        parcel.readTypedList(device_info, DeviceInfo.CREATOR)
        ext = parcel.readString().toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountId)
        parcel.writeInt(version)
        parcel.writeTypedList(device_info)
        parcel.writeString(ext)
    }

    companion object CREATOR : Parcelable.Creator<UserDevices> {
        override fun createFromParcel(parcel: Parcel): UserDevices {
            return UserDevices(parcel)
        }

        override fun newArray(size: Int): Array<UserDevices?> {
            return arrayOfNulls(size)
        }
    }

}
