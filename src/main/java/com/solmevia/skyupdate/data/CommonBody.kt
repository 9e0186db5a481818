/*
 * Parcelable holder for common request parameters, which Moshi also maps to JSON through the @Json
 * names. writeToParcel and the Parcel constructor must keep the same field order: five strings,
 * two longs, then one int.
 */
package com.solmevia.skyupdate.data

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 负责将通用的参数打包
 */
@JsonClass(generateAdapter = true)
class CommonBody() : Parcelable {
    @Json(name = "firmware_version")
    var firmwareVersion: String? = "string"

    var lang: String? = "CN"

    @Json(name = "support_diff")
    var supportDiff: String? = ""

    var uid: String? = ""

    @Json(name = "mac_addr")
    var macAddr: String? = ""

    var timestamp: Long = 0L

    @Json(name = "apk_version_code")
    var apkVersionCode: Long = 0L

    @Json(name = "res_version_code")
    var resVersionCode: Int = 0

    /**
     * Reads back in exactly the order writeToParcel wrote; readString may yield null, which the
     * nullable String fields accept.
     */
    constructor(parcel: Parcel) : this() {
        firmwareVersion = parcel.readString()
        lang = parcel.readString()
        supportDiff = parcel.readString()
        uid = parcel.readString()
        macAddr = parcel.readString()
        timestamp = parcel.readLong()
        apkVersionCode = parcel.readLong()
        resVersionCode = parcel.readInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firmwareVersion)
        parcel.writeString(lang)
        parcel.writeString(supportDiff)
        parcel.writeString(uid)
        parcel.writeString(macAddr)
        parcel.writeLong(timestamp)
        parcel.writeLong(apkVersionCode)
        parcel.writeInt(resVersionCode)
    }

    /**
     * Android looks up a static CREATOR field to rebuild instances; naming the companion CREATOR
     * makes Kotlin expose it as that field.
     */
    companion object CREATOR : Parcelable.Creator<CommonBody> {
        override fun createFromParcel(parcel: Parcel): CommonBody {
            return CommonBody(parcel)
        }

        override fun newArray(size: Int): Array<CommonBody?> {
            return arrayOfNulls(size)
        }
    }


}
