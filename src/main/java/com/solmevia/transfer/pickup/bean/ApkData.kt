/*
 * Serializable record of one app, whose init also decides whether the app's data can be sent. It
 * uses the lower of the local and remote backup versions. From 1, data is supported unless the
 * package is disabled. From 2, a doppelganger's data size is read too.
 */
package com.solmevia.transfer.pickup.bean

import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.http.utils.BackupUtils
import app.hotspot.PriProxyUtils
import java.io.Serializable

/**
 * 应用信息数据
 */
data class ApkData(
    val pkgName: String,
    var appName: String?,
    val path: String,
    val apkSize: Long,
    val versionName: String?,
    val versionCode: Long,
    val signMd5: String?,
    val icon: ByteArray?,
    val checkAble: Boolean,
    val unCheckReason: Int
) : Serializable {
    private val TAG = "ApkData"
    object REASON {
        const val DEFAULT = 0
        const val SIGN_CONFLICT = 1
        const val VERSION_LOW = 2
        const val SPLIT_APK = 3
        const val APK_HUAWEI_LOW = 4
    }

    /**
     * These are not constructor parameters, so equals, hashCode, copy and toString ignore them,
     * though they are still serialized.
     */
    var hasDoppelganger = false
    var supportData = false
    var dataSize = 0L
    var doppelgangerDataSize = 0L

    init {
        // PhoneMgr.remotePhone must be set first, or !! throws. For example, local 2 and remote 1
        // give 1, so hasDoppelganger stays false.
        val version = Math.min(BackupUtils.getBackupVersion(), PhoneMgr.remotePhone!!.backupVersion)
        if (version >= 1) {
            hasDoppelganger = PriProxyUtils.isDoppelgangerEnabled(pkgName) && version >= 2

            supportData = !BackupUtils.isPackageDisabled(pkgName)
            if (supportData) {
                dataSize = PriProxyUtils.getPkgDataSize(pkgName, 0)
                if (hasDoppelganger) {
                    // Same size query with 999 instead of 0; it runs only when a doppelganger
                    // exists.
                    doppelgangerDataSize = PriProxyUtils.getPkgDataSize(pkgName, 999)
                }
            }
        }
    }
}
