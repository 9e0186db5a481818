/*
 * Carries the details needed to install one app version (identity, download link, expected byte
 * size and file hash) across Android component or process boundaries as a Parcelable.
 * writeToParcel and CREATOR.createFromParcel must write and read the fields in the same order,
 * because a Parcel holds no field names. The nullable fromDetailApi flag is stored as a presence
 * int, followed by a value int only when it is present.
 */
package com.solmevia.appstoreapi.model

import android.os.Parcel
import android.os.Parcelable

/**
 * App安装时参数
 */
data class InstallVersionParams @JvmOverloads constructor(
    val appId: String,
    val appVersionCode: Int,
    val appVersionName: String,
    /**
     * apk下载链接地址
     */
    val apkDownloadUrl: String,
    /**
     * apk的字节大小
     */
    val apkTotalBytes: Long,
    /**
     * apk文件哈希类型
     */
    val apkFileHashType: String,
    /**
     * apk文件哈希值
     */
    val apkFileHashValue: String,
    /**
     * 标记是否来自应用详情接口
     */
    val fromDetailApi: Boolean? = null,
) : Parcelable {
    /**
     * Checks only that four of the string fields are non-empty. appVersionName, appVersionCode and
     * apkTotalBytes are not checked, so a zero or negative size still passes.
     */
    fun isValid(): Boolean {
        return appId.isNotEmpty() && apkDownloadUrl.isNotEmpty()
                && apkFileHashType.isNotEmpty() && apkFileHashValue.isNotEmpty()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InstallVersionParams> {
            // The !! calls rely on writeToParcel having written these strings from non-null
            // properties, so a parcel written in a different order or layout would throw or
            // misassign fields here.
            override fun createFromParcel(source: Parcel) = InstallVersionParams(
                appId = source.readString()!!,
                appVersionCode = source.readInt(),
                appVersionName = source.readString()!!,
                apkDownloadUrl = source.readString()!!,
                apkTotalBytes = source.readLong(),
                apkFileHashType = source.readString()!!,
                apkFileHashValue = source.readString()!!,
                fromDetailApi = when (source.readInt()) {
                    // A presence marker of 0 means no value int follows, so nothing more is read
                    // for this field.
                    0 -> {
                        null
                    }

                    else -> {
                        // Any nonzero value reads as true, not just the 1 that writeToParcel
                        // writes.
                        source.readInt() != 0
                    }
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<InstallVersionParams>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appId)
        dest.writeInt(appVersionCode)
        dest.writeString(appVersionName)
        dest.writeString(apkDownloadUrl)
        dest.writeLong(apkTotalBytes)
        dest.writeString(apkFileHashType)
        dest.writeString(apkFileHashValue)
        // The encoding keeps null distinct from false: true writes ints 1,1; false writes 1,0;
        // null writes a single 0. createFromParcel relies on this shape.
        when (fromDetailApi) {
            true -> {
                dest.writeInt(1)
                dest.writeInt(1)
            }

            false -> {
                dest.writeInt(1)
                dest.writeInt(0)
            }

            else -> {
                dest.writeInt(0)
            }
        }
    }
}
