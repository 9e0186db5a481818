package com.solmevia.skyupdate.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import java.util.UUID

/**
 * Device and package facts the update request carries.
 */
object AppSystemInfo {
    private val uid: String by lazy { UUID.randomUUID().toString() }
    private var cachedVersionCode = 0L

    fun getAppProcessName(context: Context): String? {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return am?.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
            ?: context.packageName
    }

    /** The installed version code of [pkgName], or -1 when it is not installed. */
    fun fetchVersionCode(context: Context, pkgName: String): Long {
        val code = try {
            context.packageManager.getPackageInfo(pkgName, 0).longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            -1L
        }
        if (pkgName == context.packageName) cachedVersionCode = code
        return code
    }

    /** The device id the app store hands out for the update API; 64 zeros when it has none. */
    fun getDeviceId(): String = AppStoreHelper.getDeviceId().ifEmpty { "0".repeat(64) }

    fun getDeviceModel(): String = Build.MODEL

    fun getDeviceVendor(): String = Build.MANUFACTURER

    fun getAnonymousId(): String = uid

    fun getChannel(): String = ""

    fun getCurrentTimeMillis(): Long = System.currentTimeMillis()

    fun getCachedVersionCode(): Long = cachedVersionCode

    fun getMode(): Int = 0
}
