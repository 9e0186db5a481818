/*
 * Lists the sync business kinds and parcels each constant by its name.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

enum class CloudSyncBusiness : Parcelable {
    GALLERY, BROWSER, NOTE, WLAN, CALENDAR, CONTACT, RECORD, UNKNOWN;

    override fun writeToParcel(parcel: Parcel, p1: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CloudSyncBusiness> {
        override fun createFromParcel(parcel: Parcel): CloudSyncBusiness {
            // valueOf throws IllegalArgumentException for any name not in this enum. Renaming a
            // constant therefore breaks reading parcels written under the old name.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CloudSyncBusiness?> {
            return arrayOfNulls(size)
        }
    }
}
