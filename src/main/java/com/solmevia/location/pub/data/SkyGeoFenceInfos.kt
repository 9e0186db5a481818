/*
 * Reports one fence's state: a fence id, a status string, the caller's customId and the
 * coordinates. They travel through a Parcel as three strings followed by two doubles, in field
 * order.
 */
package com.solmevia.location.pub.data

import android.os.Parcel
import android.os.Parcelable

class SkyGeoFenceInfos (val fenId:String, val status:String, val customId:String, val latitude:Double,val longitude:Double): Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun toString(): String {
        return "SkyGaoFenceInfos(fenId='$fenId', status='$status', customId='$customId', latitude=$latitude, longitude=$longitude)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fenId)
        out.writeString(status)
        out.writeString(customId)
        out.writeDouble(latitude)
        out.writeDouble(longitude)
    }

    companion object CREATOR : Parcelable.Creator<SkyGeoFenceInfos> {
        override fun createFromParcel(parcel: Parcel): SkyGeoFenceInfos {
            // The reads mirror writeToParcel's order. A null string in any of the first three
            // slots throws NullPointerException from !!.
            return SkyGeoFenceInfos(parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<SkyGeoFenceInfos?> {
            return arrayOfNulls(size)
        }

    }

}
