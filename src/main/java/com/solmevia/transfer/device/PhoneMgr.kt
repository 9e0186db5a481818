/*
 * Keeps the local and remote device descriptions for one transfer session and records which of
 * them plays the new-phone role and which the old-phone role. connectNewPhone and connectOldPhone
 * build the local Phone from build properties, settings and a set of supported data-type numbers.
 * setRemoteNewPhone and setRemoteOldPhone store the peer's Phone and fill the other role.
 * getBothSupportedTypes intersects the two type sets, so it returns empty until one connect call
 * and one setRemote call have both run; clear resets all four references.
 */
package com.solmevia.transfer.device

import android.os.Build
import app.hotspot.ApManager
import app.model.Phone
import com.solmevia.transfer.App
import com.solmevia.transfer.datastore.SettingsDS
import com.solmevia.transfer.http.utils.BackupUtils
import com.solmevia.transfer.transfersdk.OperatorCodes
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.Logger2
import java.io.File

object PhoneMgr {
    var localPhone: Phone? = null
        private set
    var remotePhone: Phone? = null
        private set

    private  var oldPhone : Phone? = null
    private  var newPhone : Phone? = null

    /**
     * isNewPhone only decides which stored last-transfer setting is reported as the previous peer;
     * everything else is built the same for both roles.
     */
    private fun createPhoneInfo(name: String, isNewPhone: Boolean): Phone {
        // 默认支持的数据类型编号
        val supportedDataType = linkedSetOf<Int>(
            1, 2, 3, 4,
            6, 7, 8, 9, 10
        )

        // Types 11 and 12 are added only on privileged devices, and 13 additionally needs the
        // notes package to be installed.
        if(AppFeatures.isPrivilegedDevice()) {
            supportedDataType.add(12)
            supportedDataType.add(11)

            // 检查便签应用是否存在，存在才添加到支持列表
            try {
                // getApplicationInfo throws when the package is absent, and the empty catch turns
                // that into simply leaving 13 out.
                val packageInfo = App.INSTANCE.packageManager.getApplicationInfo("com.solmevia.notes", 0)
                if (packageInfo != null) {
                    supportedDataType.add(13)
                }
            } catch (e: Exception) {
                // 便签应用不存在，不添加到支持列表
            }
        }

        val uuid = SettingsDS.getString("uuid")
        val buildBrand = Build.BRAND
        val buildModel = Build.MODEL
        val phoneVersion = Build.DISPLAY
        val phoneSolmeviaVersion = AppFeatures.probe.getSystemPropertyOrEmpty("ro.build.solmevia_version", phoneVersion)
        // Joined with the platform separator, so release "13" gives "Android/13".
        val os = "Android"+File.separator+Build.VERSION.RELEASE
        val androidSdk = Build.VERSION.SDK_INT
        val appVer = 1002008L
        val appName = "1.2.8"
        val appBuildTime = "2023-10-23_16"
        val skytVer = OperatorCodes.getMinVersion()
        val connWifiName = ApManager.getCurrentSsid()
        // A new phone reports the old phone it last transferred with, and an old phone reports the
        // last new phone.
        val lastTransDevice = if (isNewPhone) SettingsDS.getString("last_trans_old_phone") else SettingsDS.getString("last_trans_new_phone")
        // Taken at the moment of creation, not read back from settings.
        val lastTransTime = System.currentTimeMillis()
        val blVers = BackupUtils.getBackupVersion()
        // appVer is passed twice, in two different constructor positions.
        val phoneInfo = Phone(
            uuid, name, buildBrand, buildModel, phoneSolmeviaVersion, os,
            androidSdk, appVer, appName, appBuildTime, skytVer,
            supportedDataType, connWifiName, appVer, 1002000, lastTransDevice,
            lastTransTime, blVers
        )
        return phoneInfo
    }

    fun connectNewPhone(newPhoneHost: String): Phone {
        localPhone = createPhoneInfo(newPhoneHost,true)
        newPhone = localPhone
        // The cast only restates the non-null value assigned two lines above.
        return localPhone as Phone
    }
    fun connectOldPhone(oldPhoneHost: String): Phone {
        localPhone = createPhoneInfo(oldPhoneHost,false)
        oldPhone = localPhone
        return localPhone as Phone
    }


    /**
     * 获取双方都支持的类型
     * @return 双方都支持的数据类型，如果无法获取到双方手机信息则返回空列表
     */
    fun getBothSupportedTypes(): List<Int> {
        // 如果任何一个手机信息为空，则无法确定共同支持的类型
        if (localPhone == null) {
            Logger2.info("PhoneMgr", "getBothSupportedTypes, but local is null")
            return emptyList()
        }
        if (remotePhone == null) {
            Logger2.info("PhoneMgr", "getBothSupportedTypes, but remote is null")
            return emptyList()
        }
        // 计算双方支持类型的交集
        val localSupportedTypes = localPhone!!.supportedDataType
        val remoteSupportedTypes = remotePhone!!.supportedDataType
        // 使用集合交集操作，保留双方都支持的类型
        val bothSupportedTypes = localSupportedTypes.intersect(remoteSupportedTypes)
        return bothSupportedTypes.toList()
    }

    /**
     * Uses Phone's == comparison; before any connect call both sides are null, so this returns
     * true, and isLocalOldPhone does too.
     */
    fun isLocalNewPhone() : Boolean {
        return localPhone == newPhone
    }

    fun isLocalOldPhone() : Boolean {
        return localPhone == oldPhone
    }

    fun clear() {
        localPhone = null
        remotePhone = null

        oldPhone = null
        newPhone = null
    }

    /**
     * The peer takes the new-phone role, which pairs with a local Phone built by connectOldPhone.
     */
    fun setRemoteNewPhone(phone: Phone) {
        remotePhone = phone
        newPhone = remotePhone
    }

    fun setRemoteOldPhone(phone: Phone) {
        remotePhone = phone
        oldPhone = remotePhone
    }
}
