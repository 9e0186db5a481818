/*
 * Maps five read permissions to integer popup types. Any other permission is logged and then a
 * Throwable is thrown, which a catch on Exception will not stop.
 */
package com.solmevia.transfer.pickup

import android.Manifest
import com.solmevia.transfer.utils.Logger2

object PermissionTypeMapper {

    /**
     * 获取运行时权限对应的type
     *
     * @param runtimePermission 运行是权限
     */
    fun getPopupType(runtimePermission: String): Int {
        return when (runtimePermission) {
            Manifest.permission.READ_CALENDAR -> 6
            Manifest.permission.READ_EXTERNAL_STORAGE -> 1
            Manifest.permission.READ_CALL_LOG -> 9
            Manifest.permission.READ_SMS -> 8
            Manifest.permission.READ_CONTACTS -> 4
            else -> {
                Logger2.e("PermissionPopupType", "no type for $runtimePermission")
                throw Throwable("no type fond")
            }
        }
    }
}
