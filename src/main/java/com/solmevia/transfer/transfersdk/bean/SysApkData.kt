/*
 * Pairs an app's display details with its transfer info and decides whether the app can be
 * selected. calculateSupport should run after dataSize and the install and version fields of
 * sysInfo are filled in; it sets checkAble and unCheckReason by testing for empty data first, then
 * installation on the new phone, then remote version support.
 */
package com.solmevia.transfer.transfersdk.bean

data class SysApkData(
    val pkgName: String,
    val appName: String? = "",
    val versionName: String? = "",
    val versionCode: Long = 0,
    val icon: ByteArray? = null,
    val sysInfo: SkyTAppInfoWrapper,
) {
    var dataCount : Long = 0
    var dataSize : Long = 0
    var checkAble = false
    var unCheckReason = REASON.DEFAULT

    /**
     * Codes stored in unCheckReason; DEFAULT goes with checkAble true.
     */
    object REASON {
        const val DEFAULT = 0
        const val NO_DATA = 1
        const val NO_INSTALLED_IN_REMOTE = 2
        const val NO_SUPPORT_REMOTE = 3
    }

    /**
     * Example: dataSize -5 is clamped to 0 and gives NO_DATA; dataSize 100 with
     * installedInNewPhone true, aidlVerSdkNew 2 and aidlVerNew 0 gives NO_SUPPORT_REMOTE, since
     * both versions must be above zero.
     */
    fun calculateSupport() {
        if (dataSize < 0) {
            dataSize = 0
        }
        if (dataSize == 0L) {
            checkAble = false
            unCheckReason = REASON.NO_DATA
        } else if (!sysInfo.installedInNewPhone) {
            checkAble = false
            unCheckReason = REASON.NO_INSTALLED_IN_REMOTE
        } else if (sysInfo.aidlVerSdkNew > 0 && sysInfo.aidlVerNew > 0) {
            if (dataSize == 0L) {
                checkAble = false
                unCheckReason = REASON.NO_DATA
            } else {
                checkAble = true
                unCheckReason = REASON.DEFAULT
            }
        } else {
            checkAble = false
            unCheckReason = REASON.NO_SUPPORT_REMOTE
        }
    }
}
