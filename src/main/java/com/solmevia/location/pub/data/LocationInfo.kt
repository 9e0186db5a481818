/*
 * Holds an immutable snapshot of a resolved position: eight address strings, coordinates,
 * altitude, heading, speed and a location type code. Each field is copied one by one into a Parcel
 * and back out of it. The read order in createFromParcel mirrors the write order exactly, so a new
 * field has to be added at the same position in both methods.
 */
package com.solmevia.location.pub.data

import android.os.Parcel
import android.os.Parcelable

//位置信息数据
class LocationInfo(val addr: String, val country: String,
                   val province: String, val city: String,
                   val district: String, val street: String,
                   val adcode: String, val town: String,
                   val latitude: Double, val longitude: Double,
                   val altitude: Double, val direction: Float,
                   val speed: Float, val locType: Int) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "LocationInfo(addr='$addr', country='$country', province='$province', city='$city', district='$district', street='$street', adcode='$adcode', town='$town', latitude=$latitude, longitude=$longitude, altitude=$altitude, direction=$direction, speed=$speed, locType=$locType)"
    }

    /**
     * The layout is eight strings, then three doubles, two floats and one int, and nothing marks
     * where one field ends and the next begins.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(addr)
        out.writeString(country)
        out.writeString(province)
        out.writeString(city)
        out.writeString(district)
        out.writeString(street)
        out.writeString(adcode)
        out.writeString(town)
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        out.writeDouble(altitude)
        out.writeFloat(direction)
        out.writeFloat(speed)
        out.writeInt(locType)
    }

    companion object CREATOR : Parcelable.Creator<LocationInfo> {
        override fun createFromParcel(parcel: Parcel): LocationInfo {
            // Each readString result is asserted non-null with !!, so a null string in any of the
            // first eight slots throws NullPointerException. writeToParcel only ever writes the
            // non-null properties.
            return LocationInfo(parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!,
                    parcel.readDouble(), parcel.readDouble(),
                    parcel.readDouble(), parcel.readFloat(),
                    parcel.readFloat(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<LocationInfo?> {
            return arrayOfNulls(size)
        }

    }

}
