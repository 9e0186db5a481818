/*
 * Parcels each enum constant by its name, and createFromParcel rebuilds it with valueOf. A name
 * other than DELETE, INSERT, UPDATE or NA makes valueOf throw IllegalArgumentException.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

enum class Operation : Parcelable {
    DELETE, INSERT, UPDATE, NA;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<Operation> {
        override fun createFromParcel(parcel: Parcel): Operation {
            return Operation.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Operation?> {
            return arrayOfNulls(size)
        }
    }
}
