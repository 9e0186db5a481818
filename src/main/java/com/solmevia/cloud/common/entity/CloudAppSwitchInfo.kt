/*
 * Carries a per-package switch and an optional nested option through a Parcel. Both classes write
 * booleans as ints and read them back with != 0. The outer class writes a presence int before the
 * option so the reader knows whether to decode it.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

data class CloudAppSwitchInfo(val packageName: String, val switch: Boolean,
                              val option: SwitchOption? = null) : Parcelable {
    data class SwitchOption(val clear: Boolean = false) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (clear) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<SwitchOption> {
            override fun createFromParcel(parcel: Parcel): SwitchOption {
                return SwitchOption(parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<SwitchOption?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageName)
        parcel.writeInt(if (switch) 1 else 0)
        // A 0 marks a missing option. A 1 is followed by the option's own int, so clear=true
        // writes 1 then 1.
        if (option == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            option.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<CloudAppSwitchInfo> {
        override fun createFromParcel(parcel: Parcel): CloudAppSwitchInfo {
            // Reads must follow the write order: string, switch int, presence int, then the option
            // only when presence is nonzero.
            return CloudAppSwitchInfo(parcel.readString()!!, parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else SwitchOption.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<CloudAppSwitchInfo?> {
            return arrayOfNulls(size)
        }
    }

}
