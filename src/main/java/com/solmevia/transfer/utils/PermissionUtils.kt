/*
 * Checks runtime permissions and supplies the text that explains them. checkPermission is the
 * entry point. WRITE_SMS goes through checkAppOpPermission, which turns the permission into an
 * app-op name with toAppOpName, asks AppOpsManager, and logs the result through Logger2.
 * getPermissionRationales builds an array of explanation strings by calling getPermissionRationale
 * once for each requested permission.
 */
package com.solmevia.transfer.utils

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import androidx.core.content.ContextCompat
import com.solmevia.transfer.App
import com.solmevia.transfer.R

object PermissionUtils {

    /**
     * WRITE_SMS is judged by its app op for this app's own uid and package, using the application
     * context rather than the passed one. Every other permission goes to ContextCompat.checkSelfPermission.
     */
    fun checkPermission(context: Context, permission: String): Int = if ("android.permission.WRITE_SMS" == permission) {
        // The app-op result is turned back into PackageManager constants, so callers can compare
        // it the same way as a checkSelfPermission result.
        val ctx = App.INSTANCE.applicationContext
        if (checkAppOpPermission(ctx, "com.solmevia.transfer", permission, Process.myUid())) {
            PackageManager.PERMISSION_GRANTED
        } else {
            PackageManager.PERMISSION_DENIED
        }
    } else {
        ContextCompat.checkSelfPermission(context, permission)
    }

    /**
     * Only WRITE_SMS has a mapping here; any other permission has none.
     */
    fun toAppOpName(permission: String): String {
        var ret = ""
        if (permission == "android.permission.WRITE_SMS") {
            ret = "android:write_sms"
        }
        return ret
    }

    /**
     * Returns true only when checkOp reports MODE_ALLOWED. MODE_IGNORED, MODE_ERRORED,
     * MODE_DEFAULT and thrown exceptions all count as not allowed.
     */
    fun checkAppOpPermission(context: Context, packageName: String, permissionName: String, uid: Int): Boolean {
        var code: Int
        try {
            val appOps = context.getSystemService(AppOpsManager::class.java)!!
            code = appOps.checkOp(toAppOpName(permissionName), uid, packageName)
        } catch (e: Exception) {
            Logger2.error("PermissionTool", "getOpPermissionState error=" + e.message + ", " + permissionName)
            e.printStackTrace()
            // -1 never equals MODE_ALLOWED, which is 0. So a SecurityException from checkOp, or a
            // null AppOpsManager hitting the !!, gives false.
            code = -1
        }
        val ret = code == AppOpsManager.MODE_ALLOWED
        // This goes through Logger2.info, so it is not written when infoEnabled is false.
        Logger2.info("PermissionTool", "getOpPermissionState=$ret, $permissionName")
        return ret
    }

    /**
     * Only ACCESS_FINE_LOCATION depends on oldPhone, choosing between the old-phone and new-phone
     * text. Every other entry returns the same string whatever oldPhone is.
     */
    fun getPermissionRationale(oldPhone: Boolean, ctx: Context, permission: String): String = when (permission) {
        Manifest.permission.READ_SMS -> {
            ctx.resources.getString(R.string.readSMSPermissionDescForOld)
        }

        Manifest.permission.READ_CALENDAR -> {
            ctx.resources.getString(R.string.readCalendarPermissionDescForOld)
        }

        Manifest.permission.POST_NOTIFICATIONS -> {
            ctx.resources.getString(R.string.sendNotificationDescForOld)
        }

        Manifest.permission.READ_CALL_LOG -> {
            ctx.resources.getString(R.string.readCallKitPermissionDescForOld)
        }

        Manifest.permission.ACCESS_FINE_LOCATION -> {
            if (oldPhone) {
                ctx.resources.getString(R.string.geographicPositionPermissionDescForOld)
            } else {
                ctx.resources.getString(R.string.geographicPositionPermissionDescForNew)
            }
        }

        "com.android.permission.GET_INSTALLED_APPS" -> {
            ctx.resources.getString(R.string.getAppListPermissionDescForSub)
        }

        Manifest.permission.NEARBY_WIFI_DEVICES -> {
            ctx.resources.getString(R.string.nearDevicePermissionDescForNew)
        }

        Manifest.permission.READ_EXTERNAL_STORAGE -> {
            ctx.resources.getString(R.string.storagePermissionDescForOld)
        }

        "android.permission.WRITE_SMS" -> {
            ctx.resources.getString(R.string.writeSMSPermissionDescForNew)
        }

        Manifest.permission.WRITE_CONTACTS -> {
            ctx.resources.getString(R.string.writeContactPermissionDescForNew)
        }

        Manifest.permission.CAMERA -> {
            ctx.resources.getString(R.string.useCameraPermissionDescForOld)
        }

        Manifest.permission.WRITE_CALENDAR -> {
            ctx.resources.getString(R.string.writeCalendarPermissionDescForNew)
        }

        Manifest.permission.WRITE_CALL_LOG -> {
            ctx.resources.getString(R.string.writeCallKitPermissionDescForNew)
        }

        Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
            ctx.resources.getString(R.string.storagePermissionDescForNew)
        }

        Manifest.permission.READ_CONTACTS -> {
            ctx.resources.getString(R.string.readContactPermissionDescForOld)
        }

        else -> {
            // This is a plain Throwable, not an Exception, so a catch (e: Exception) around the
            // call will not catch it.
            throw Throwable("no rationale for permission=$permission")
        }
    }

    /**
     * Keeps the input order, with one string per permission, and an empty array gives an empty
     * array. A single unlisted permission makes the whole call throw, so no partial array is
     * returned.
     */
    fun getPermissionRationales(oldPhone: Boolean, context: Context, permissions:Array<String>): Array<String> {
        val ret = ArrayList<String>()
        for (permission in permissions) {
            ret.add(getPermissionRationale(oldPhone, context, permission))
        }
        return ret.toTypedArray()
    }
}
