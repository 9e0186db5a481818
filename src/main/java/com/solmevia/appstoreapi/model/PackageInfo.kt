/*
 * Describes one app task as a Parcelable: its identity and display data, optional version, size
 * and download progress, and its Status and Priority. Each nullable Int or Long is written as a
 * presence int (1 or 0), followed by the value only when it is present. The nullable
 * appVersionName needs no flag because writeString and readString carry null themselves. Enums
 * travel by name, so both sides must share the same constant names.
 */
package com.solmevia.appstoreapi.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 应用 包信息
 */
data class PackageInfo(
    val appId: String,
    /**
     * app的图标的链接地址
     */
    val iconUrl: String,
    /**
     * app的名称
     */
    val appName: String,
    /**
     * app的包名
     */
    val packageName: String,
    /**
     * app的版本号，可以为空
     */
    val appVersionCode: Int? = null,
    /**
     * app的版本号的apk的字节大小，可以为空
     */
    val apkTotalBytes: Long? = null,
    /**
     * app的版本名称，可以为空
     */
    val appVersionName: String? = null,
    /**
     * apk已下载的字节大小，可以为空
     */
    val apkDownloadBytes: Long? = null,
    val status: Status,
    val priority: Priority,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PackageInfo> {
            // The read order must mirror writeToParcel field for field, or later fields are read
            // from the wrong offsets.
            override fun createFromParcel(source: Parcel): PackageInfo = PackageInfo(
                appId = source.readString()!!,
                iconUrl = source.readString()!!,
                appName = source.readString()!!,
                packageName = source.readString()!!,
                appVersionCode = when (source.readInt()) {
                    // A flag of 0 means no value int was written, so none is read.
                    0 -> null
                    else -> source.readInt()
                },
                apkTotalBytes = when (source.readInt()) {
                    // Same presence-flag scheme as appVersionCode, but the stored value is a Long.
                    0 -> null
                    else -> source.readLong()
                },
                appVersionName = source.readString(),
                apkDownloadBytes = when (source.readInt()) {
                    // Same presence-flag scheme as apkTotalBytes.
                    0 -> null
                    else -> source.readLong()
                },
                status = Status.valueOf(source.readString()!!),
                priority = Priority.valueOf(source.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<PackageInfo?>(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appId)
        dest.writeString(iconUrl)
        dest.writeString(appName)
        dest.writeString(packageName)
        // For example, appVersionCode 42 writes ints 1, 42, and null writes a single 0. The let
        // block ends in a Unit call, which is non-null, so the run branch runs only when the value
        // itself is null.
        appVersionCode?.let {
            dest.writeInt(1)
            dest.writeInt(it)
        } ?: run {
            dest.writeInt(0)
        }
        apkTotalBytes?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: run {
            dest.writeInt(0)
        }
        // No presence flag is needed here, since writeString accepts null and readString returns
        // it.
        dest.writeString(appVersionName)
        apkDownloadBytes?.let {
            dest.writeInt(1)
            dest.writeLong(it)
        } ?: run {
            dest.writeInt(0)
        }
        // Only the constant's name is stored. On the reading side, valueOf throws
        // IllegalArgumentException if that name is unknown, so renaming a constant breaks parcels
        // exchanged with older readers.
        dest.writeString(status.name)
        dest.writeString(priority.name)
    }
}
