/*
 * Carries the settings for a location request: an interval, a flag for POI information and a
 * location mode that defaults to Hight_Accuracy. All three pass through a Parcel as ints.
 */
package com.solmevia.location.pub.data

import android.os.Parcel
import android.os.Parcelable
import com.solmevia.location.pub.cons.LocationConst

class LocationOption(val intervalTime: Int = 0,//定位间隔
                     val needIpoInfos: Boolean = false,//poi信息
                     val locatoinMOde: Int = LocationConst.Hight_Accuracy //定位模式默认高精度
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "LocationOption(intervalTime=$intervalTime, needIpoInfos=$needIpoInfos, locatoinMOde=$locatoinMOde)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(intervalTime)
        // The flag is stored as 1 or 0, and createFromParcel treats any nonzero int as true.
        out.writeInt(if (needIpoInfos) 1 else 0)
        out.writeInt(locatoinMOde)
    }

    companion object CREATOR : Parcelable.Creator<LocationOption> {
        override fun createFromParcel(parcel: Parcel): LocationOption {
            // The three reads must stay in write order: interval, flag, then mode.
            return LocationOption(parcel.readInt(), parcel.readInt() != 0, parcel.readInt())
        }

        override fun newArray(size: Int): Array<LocationOption?> {
            return arrayOfNulls(size)
        }

    }

}
