/*
 * Describes one fence to create: its center, radius, a caller-chosen customId, optional trigger
 * settings, a persistence flag, a fence type that defaults to circle, and a keyword plus two
 * timing values. Identity rests on customId alone, so sets and maps keep one entry per id whatever
 * the coordinates. isPersisted is the only mutable property. In the parcel layout, an int marker
 * records whether the nested config is present.
 */
package com.solmevia.location.pub.data

import android.os.Parcel
import android.os.Parcelable
import com.solmevia.location.pub.cons.LocationConst

class SkyCreateGeoFenceData(val latitude: Double,//纬度
                            val longitude: Double,//经度
                            val radius: Float,//圆形半径
                            val customId:String,//避免存在相同经纬度需要客户自定义值标识
                            val geoFenceConfig: GeoFenceConfig? = null,//围栏参数选项
                            var isPersisted:Boolean = false,//是否持久化
                            val geoFenType: Int = LocationConst.GeoFen_CircleType,//围栏类型
                            val keyWord: String = "",//腾讯围栏需要
                            val inRangerTime:Int = 5000,//腾讯围栏需要
                            val outRangerTime:Int = 30000//腾讯围栏需要
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only customId is compared, so two requests with equal ids but different centers or radii
     * count as equal. hashCode uses the same single field, which keeps equals and hashCode
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SkyCreateGeoFenceData

        if (customId != other.customId) return false

        return true
    }

    override fun hashCode(): Int {
        return customId.hashCode()
    }

    override fun toString(): String {
        return "SkyCreateGeoFenceData(latitude=$latitude, longitude=$longitude, radius=$radius, customId='$customId', baiduGaoFenceConfig=$geoFenceConfig, isPersisted=$isPersisted, geoFenType=$geoFenType, keyWord='$keyWord', inRangerTime=$inRangerTime, outRangerTime=$outRangerTime)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(latitude)
        out.writeDouble(longitude)
        out.writeFloat(radius)
        out.writeString(customId)
        // A marker int tells the reader whether a nested config follows. With 0 nothing more is
        // written for it. With 1 its five ints follow inline, giving a layout of double, double,
        // float, string, 1, five ints, then the persisted flag and the rest.
        if (geoFenceConfig == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            geoFenceConfig.writeToParcel(out, flags)
        }
        out.writeInt(if (isPersisted) 1 else 0)
        out.writeInt(geoFenType)
        out.writeString(keyWord)
        out.writeInt(inRangerTime)
        out.writeInt(outRangerTime)
    }

    companion object CREATOR : Parcelable.Creator<SkyCreateGeoFenceData> {
        override fun createFromParcel(parcel: Parcel): SkyCreateGeoFenceData {
            // The marker int is read in place of the config slot. When it is 1, GeoFenceConfig's
            // creator consumes the next five ints, so the persisted flag, type, keyword and the
            // two times stay aligned with the write order. A null customId or keyWord throws
            // NullPointerException from !!.
            return SkyCreateGeoFenceData(parcel.readDouble(), parcel.readDouble(),
                    parcel.readFloat(), parcel.readString()!!,
                    
                    if (parcel.readInt() == 0) null
                    else GeoFenceConfig.createFromParcel(parcel),
                    parcel.readInt() != 0, parcel.readInt(), parcel.readString()!!,
                    parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<SkyCreateGeoFenceData?> {
            return arrayOfNulls(size)
        }

    }

}
