/*
 * Looks up another app by package name through the application's PackageManager, to tell whether
 * it is installed and which version code it has.
 */
package com.solmevia.transfer.utils

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import com.solmevia.transfer.App

object PackageUtil {
    fun isPackageInstalled(pkgName: String): Boolean {
        // An empty name returns false without asking the package manager.
        if (0 == pkgName.length) return false

        var pkgInfo: PackageInfo? = null
        try {
            pkgInfo = App.INSTANCE.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // NameNotFoundException is printed and leaves pkgInfo null, so a package that isn't
        // installed gives false.
        return pkgInfo != null
    }

    fun getVersionCode(pkgName: String): Long {
        if (0 == pkgName.length) return 0
        var pkgInfo: PackageInfo?
        var versionCode: Long = 0
        try {
            pkgInfo = App.INSTANCE.packageManager.getPackageInfo(pkgName, 0)
            // longVersionCode was added in API 28; older releases use the int versionCode widened
            // to Long. If the lookup fails, the result stays 0.
            versionCode = if (Build.VERSION.SDK_INT >= 28) pkgInfo?.longVersionCode ?: 0 else pkgInfo?.versionCode?.toLong() ?: 0
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return versionCode
    }
}
