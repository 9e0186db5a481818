/*
 * Holds one upgradable app's id, icon URL, name, package, version, package size and download
 * channel data, and flattens it into an Android Parcel. writeToParcel and CREATOR.createFromParcel
 * share one fixed field order, with a 0 or 1 int flag before each nullable Long, so any field
 * added or reordered must change both. The channel and channelReportInfo fields default to null
 * and are written last.
 */
package com.solmevia.appstoreapi.model

import android.os.Parcel
import android.os.Parcelable

data class UpgradeAppInfo(
    var appId: String?,// applicationId应用Id
    var iconUrl: String?,// iconUrl应用Icon
    var appName: String?,// 应用名称
    var packageName: String?,// 包名
    var appVersionCode: Long?,// 版本号code
    var appVersionName: String?,// 版本号name
    var apkTotalBytes: Long?,// 安装包大小
    var channel: String? = null,// 应用下载渠道
    var channelReportInfo: String? = null // 应用渠道上报消息
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(appId)
        out.writeString(iconUrl)
        out.writeString(appName)
        out.writeString(packageName)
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
        // These two strings come after the first seven fields, which keep the same order and flag
        // layout as in SuggestAppInfo's parcel.
        out.writeString(channel)
        out.writeString(channelReportInfo)
    }

    companion object CREATOR : Parcelable.Creator<UpgradeAppInfo> {
        override fun createFromParcel(parcel: Parcel): UpgradeAppInfo {
            // A flag of 0 gives null without reading a long. For example, a flag of 1 followed by
            // 2048 gives apkTotalBytes = 2048, and the reader then moves on to channel.
            return UpgradeAppInfo(
                appId = parcel.readString(),
                iconUrl = parcel.readString(),
                appName = parcel.readString(),
                packageName = parcel.readString(),
                appVersionCode = if (parcel.readInt() == 0) null else parcel.readLong(),
                appVersionName = parcel.readString(),
                apkTotalBytes = if (parcel.readInt() == 0) null else parcel.readLong(),
                channel = parcel.readString(),
                channelReportInfo = parcel.readString()
            )
        }

        /**
         * Returns an array of the given size with every entry null.
         */
        override fun newArray(size: Int): Array<UpgradeAppInfo?> {
            return arrayOfNulls(size)
        }
    }
}
