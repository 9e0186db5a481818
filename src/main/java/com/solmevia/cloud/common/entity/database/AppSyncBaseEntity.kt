/*
 * Holds one app's cloud sync settings (switch, auto-sync, status, client version, last sync time,
 * companion package, privacy and control flags) and converts them to and from ContentValues and
 * Parcels. createFromContentValue and toContentValue use the same column keys, so a round trip
 * keeps every field. The Parcel CREATOR mirrors writeToParcel field for field. The three is...
 * helpers count only the value 1 as on, so 0, -1 or any other number reads as off.
 */
package com.solmevia.cloud.common.entity.database

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import app.log.LogFacade

class AppSyncBaseEntity(
    var packageName: String,
    var cloudSyncSwitch: Int,
    var autoSync: Int,
    var status: Int = 0,
    var clientVersion: Long = 0,
    var lastSyncTime: Long = 0L,
    var companionPackageName: String = "",
    var privacyAllow: Int = 1,
    var cloudControl: Int = 1
) : Parcelable {
    companion object {
        private val TAG = "AppSyncBaseEntity"

        @JvmField
        val CREATOR: Parcelable.Creator<AppSyncBaseEntity> = object : Parcelable.Creator<AppSyncBaseEntity> {
            override fun createFromParcel(parcel: Parcel): AppSyncBaseEntity {
                // Field order must match writeToParcel exactly; packageName and
                // companionPackageName are read with !!, so a null string at either position
                // throws.
                return AppSyncBaseEntity(
                    packageName = parcel.readString()!!,
                    cloudSyncSwitch = parcel.readInt(),
                    autoSync = parcel.readInt(),
                    status = parcel.readInt(),
                    clientVersion = parcel.readLong(),
                    lastSyncTime = parcel.readLong(),
                    companionPackageName = parcel.readString()!!,
                    privacyAllow = parcel.readInt(),
                    cloudControl = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<AppSyncBaseEntity?> {
                return arrayOfNulls(size)
            }
        }

        // Returns null when a required column is missing or has the wrong type.
        fun createFromContentValue(values: ContentValues): AppSyncBaseEntity? {
            var entity: AppSyncBaseEntity? = null
            try {
                // The first six columns use plain casts, so a missing key or a different boxed
                // type throws. For example, an Integer stored under client_version fails the Long
                // cast. A missing companion_package_name gives null to a non-null parameter and
                // also throws. Each failure is logged and null is returned.
                entity = AppSyncBaseEntity(
                    packageName = values.get("package_name") as String,
                    cloudSyncSwitch = values.get("cloud_sync_switch") as Int,
                    autoSync = values.get("auto_sync") as Int,
                    status = values.get("status") as Int,
                    clientVersion = values.get("client_version") as Long,
                    lastSyncTime = values.get("last_sync_time") as Long,
                    companionPackageName = values.getAsString("companion_package_name"),
                    privacyAllow = values.getAsInteger("privacy_allow") ?: -1,
                    cloudControl = values.getAsInteger("cloud_control") ?: 1
                )
            } catch (exception: Exception) {
                LogFacade.error(TAG, "createFromContentValue exception: ${exception.message}")
            }
            return entity
        }

        /**
         * clientVersion and lastSyncTime are put as Long and the other numbers as Int, which are
         * the boxed types that createFromContentValue's casts expect.
         */
        fun toContentValue(config: AppSyncBaseEntity): ContentValues {
            val contentValue = ContentValues()
            contentValue.put("package_name", config.packageName)
            contentValue.put("cloud_sync_switch", config.cloudSyncSwitch)
            contentValue.put("auto_sync", config.autoSync)
            contentValue.put("status", config.status)
            contentValue.put("client_version", config.clientVersion)
            contentValue.put("last_sync_time", config.lastSyncTime)
            contentValue.put("companion_package_name", config.companionPackageName)
            contentValue.put("privacy_allow", config.privacyAllow)
            contentValue.put("cloud_control", config.cloudControl)
            return contentValue
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    fun isSwitchOpen(): Boolean {
        return cloudSyncSwitch == 1
    }

    fun isPrivacyAllow(): Boolean {
        return privacyAllow == 1
    }

    fun isControlOpen(): Boolean {
        return cloudControl == 1
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(packageName)
        out.writeInt(cloudSyncSwitch)
        out.writeInt(autoSync)
        out.writeInt(status)
        out.writeLong(clientVersion)
        out.writeLong(lastSyncTime)
        out.writeString(companionPackageName)
        out.writeInt(privacyAllow)
        out.writeInt(cloudControl)
    }
}
