/*
 * Carries geofence trigger settings and flattens them into a Parcel as five ints. The trigger mode
 * defaults to GEOFENCE_IN_OUT, three int flags default to 1, and the report interval defaults to
 * 600.
 */
package com.solmevia.location.pub.data

import android.os.Parcel
import android.os.Parcelable
import com.solmevia.location.pub.cons.LocationConst

/**
 * 地理电子围栏参数设置
 */
class GeoFenceConfig(val geoFenMode: Int = LocationConst.GEOFENCE_IN_OUT,
                         val enterIn:Int = 1,
                         val out:Int = 1,
                         val stay:Int = 1,
                         //地理围栏触发上报时间间隔
                         val interval: Int = 600) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "BaiduGaoFenceConfig(geoFenMode=$geoFenMode, enterIn=$enterIn, out=$out, stay=$stay, interval=$interval)"
    }

    /**
     * The parameter named out shadows the property of the same name, which is why the third write
     * uses this.out.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(geoFenMode)
        out.writeInt(enterIn)
        out.writeInt(this.out)
        out.writeInt(stay)
        out.writeInt(interval)
    }

    companion object CREATOR : Parcelable.Creator<GeoFenceConfig> {
        override fun createFromParcel(parcel: Parcel): GeoFenceConfig {
            // Kotlin evaluates arguments left to right, so the five reads fill geoFenMode,
            // enterIn, out, stay and interval in the same order writeToParcel wrote them.
            return GeoFenceConfig(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<GeoFenceConfig?> {
            return arrayOfNulls(size)
        }
    }

}
