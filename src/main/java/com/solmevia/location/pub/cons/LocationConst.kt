/*
 * Holds shared constants for location and geofence messaging: an action string, keys for extras
 * such as send type, location type, custom id, create status and failure message, integer codes
 * for results, geofence trigger types, fence shapes, request stages and location modes, and keys
 * for configuration and location data. The nested SkyLocationType enum implements Parcelable so it
 * can travel inside Parcel-based data. It writes only its ordinal and reads it back by indexing
 * values().
 */
package com.solmevia.location.pub.cons

import android.os.Parcel
import android.os.Parcelable

class LocationConst {
    companion object {
        const val LOCATION_ACTION = "com.solmevia.mscoreservice.location"
        const val LOCATION_SUC = 1 //定位成功
        const val LOCATION_FAILED = 2 //定位失败
        const val SEND_TYPE = "send_type" //发送类型
        const val LOCATION_TYPE = "LOCATION_TYPE" //location类型
        const val LOCATION_CUSTOMID = "location_customId" //CustomID
        const val LOCATION_CREATE_STATUS = "location_create_status" //创建围栏状态
        const val LOCATION_FAILED_MSG = "LOCATION_FAILED_MSG" //失败信息
        //百度地理围栏类型
        const val GEOFENCE_IN = 1 //	进入围栏时触发
        const val GEOFENCE_OUT = 2 //		退出围栏时触发
        const val GEOFENCE_STAYED = 3 //		停留在围栏内达到预设的时间阈值触发
        const val GEOFENCE_IN_OUT = 4 //进入/退出围栏时触发
        const val GEOFENCE_IN_STAYED = 5 //		进入围栏时，或者进入围栏并在围栏内停留达到一定时间时触发
        const val GEOFENCE_OUT_STAYED = 6 // 		退出围栏时，或者在围栏内停留达到一定时间时触发
        const val GEOFENCE_IN_OUT_STAYED = 7 //		进入围栏时，或者退出围栏时，或者进入围栏并在围栏内停留达到一定时间时触发

        //百度围栏类型
        const val GeoFen_CircleType = 1 //圆形
        const val GeoFen_DistrictType = 2 //行政区划

        //创建围栏成功和失败
        const val ADDGEOFENCE_SUCCESS = 1 //成功
        const val ADDGEOFENCE_FAILED = 2 //失败

        //百度地理围栏后台请求的几种状态
        const val GEOFEN_CREATE_FINISHED = 1 //创建完成
        const val GEOFEN_RECEIVENOTIFY = 2 //进入/驻留/离开

        //定位模式
        const val Battery_Saving = 2 //低功耗  Hight_Accuracy = 1 高精度
        /**
         * Modes 1 to 4 share one int space, and 1 is the default mode that LocationOption uses
         * when none is given.
         */
        const val Hight_Accuracy = 1
        const val Device_Sensors = 3 //设备传感器
        const val Fuzzy_Locating = 4 //模糊定位

        //配置文件
        const val SKY_MINI_GLOBAL_RADIUS = "SKY_MINI_GLOBAL_RADIUS"
        const val SKY_LOCATION_CONFIG = "SKY_LOCATION_CONFIG"
        const val BAIDU_GEOFENC_CONFIG = "BAIDU_GEOFENC_CONFIG"
        const val SKY_GEOFENC_DATA = "SKY_GEOFENC_DATA"
        const val SKYPOI = "SKYPOI"

        //位置数据
        const val SKY_LOCATION_DATA = "SKY_LOCATION_DATA"
    }

    //定位SDK
    enum class SkyLocationType : Parcelable {
        /**
         * Declaration order is the parcel format, because writeToParcel stores the ordinal:
         * Tencent goes out as 1, and inserting or reordering constants changes what every stored
         * int decodes to.
         */
        Baidu, Tencent, GaoTong;

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(ordinal)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<SkyLocationType> {
            override fun createFromParcel(parcel: Parcel): SkyLocationType {
                // values()[index] throws ArrayIndexOutOfBoundsException for any int outside 0..2,
                // so only ints written by writeToParcel decode cleanly.
                return values()[parcel.readInt()]
            }

            override fun newArray(size: Int): Array<SkyLocationType?> {
                return arrayOfNulls(size)
            }
        }

    }
}
