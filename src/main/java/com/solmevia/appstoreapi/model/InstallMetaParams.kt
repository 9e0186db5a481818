/*
 * Bundles the metadata an install request needs and parcels it as seven strings in fixed order;
 * JvmOverloads gives Java callers constructors that leave out the trailing defaulted parameters.
 */
package com.solmevia.appstoreapi.model

import android.os.Parcel
import android.os.Parcelable

/**
 * @desc : 安装元数据
 */
data class InstallMetaParams @JvmOverloads constructor(
    val appId: String,// 对应 appId
    val iconUrl: String, // icon
    val appName: String, // 应用名称
    val appPackageName: String, // 应用包名
    val priority: Priority = Priority.NORMAL, // 下载优先级
    val appChannel: String? = null, // 渠道
    val reportInfoJson: String? = null, // 上报信息
) : Parcelable {
    /**
     * The first four strings and the priority name are forced non-null, so a parcel with null in
     * any of those slots throws on read.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        Priority.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appId)
        parcel.writeString(iconUrl)
        parcel.writeString(appName)
        parcel.writeString(appPackageName)
        // Priority travels as its enum constant name and is rebuilt with valueOf, so an unknown or
        // renamed name throws IllegalArgumentException when read.
        parcel.writeString(priority.name)
        parcel.writeString(appChannel)
        parcel.writeString(reportInfoJson)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InstallMetaParams> {
        override fun createFromParcel(parcel: Parcel): InstallMetaParams {
            return InstallMetaParams(parcel)
        }

        override fun newArray(size: Int): Array<InstallMetaParams?> {
            return arrayOfNulls(size)
        }
    }
}
