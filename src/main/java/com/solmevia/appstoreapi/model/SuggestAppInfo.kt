/*
 * Holds one suggested app's id, icon URL, name, package, version and package size, and flattens it
 * into an Android Parcel. writeToParcel and CREATOR.createFromParcel use one fixed field order, so
 * a field added or moved must change both. Each nullable Long is preceded by an int flag, because
 * a Parcel has no null marker for a long.
 */
package com.solmevia.appstoreapi.model

import android.os.Parcel
import android.os.Parcelable

data class SuggestAppInfo(
    var appId: String?,// applicationId应用Id
    var iconUrl: String?,// iconUrl应用Icon
    var appName: String?,// 应用名称
    var packageName: String?,// 包名
    var appVersionCode: Long?,// 版本号code
    var appVersionName: String?,// 版本号name
    var apkTotalBytes: Long?// 安装包大小
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(appId)
        out.writeString(iconUrl)
        out.writeString(appName)
        out.writeString(packageName)
        // The flag is 0 for null, with no long after it, or 1 followed by the value. For example,
        // a null code writes only 0, while code 12 writes 1 and then 12.
        if (appVersionCode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(appVersionCode!!)
        }
        out.writeString(appVersionName)
        if (apkTotalBytes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(apkTotalBytes!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<SuggestAppInfo> {
        override fun createFromParcel(parcel: Parcel): SuggestAppInfo {
            // The arguments are read in the same order that writeToParcel writes them. A readInt
            // flag of 0 skips the readLong, so the next string is read from the right place.
            return SuggestAppInfo(
                appId = parcel.readString(),
                iconUrl = parcel.readString(),
                appName = parcel.readString(),
                packageName = parcel.readString(),
                appVersionCode = if (parcel.readInt() == 0) null else parcel.readLong(),
                appVersionName = parcel.readString(),
                apkTotalBytes = if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<SuggestAppInfo?> {
            return arrayOfNulls(size)
        }
    }

}
