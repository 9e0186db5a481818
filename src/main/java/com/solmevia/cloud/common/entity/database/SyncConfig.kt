/*
 * Describes how one table or data set is synced, and converts that description to and from
 * ContentValues and Parcel form. toContentValue and createFromContentValue use the same keys, so a
 * config written by one can be rebuilt by the other. writeToParcel and CREATOR read and write the
 * fourteen constructor fields in one fixed order. Child configs held in subConfigs are carried by
 * neither form, so they are lost when a config is rebuilt from either one.
 */
package com.solmevia.cloud.common.entity.database

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import app.log.LogFacade

data class SyncConfig(
    val tableName: String,
//    包名
    val packageName: String,
    val dataType: Int,
    val uri: String,
//    SERVER_FIRST、CLIENT_FIRST、APP、CREATE_NEW_FILE
    val mergeStrategy: Int,
//    NORMAL、ONLY_WIFI
    val networkStrategy: Int,
//    LOW_POWER_SYNC、LOW_POWER_NOT_SYNC
    val powerStrategy: Int,

    val keyColumn: String,
    val syncIdColumn: String,
    val deleteColumn: String,
    val dirtyColumn: String,

//    客户端拥有的表的版本号
    val clientTableVersion: Int,

//    父表
    val parentTable: String = "",

//    表的主键是否是自增长
    val isAutoincrementPrimaryKey: Int,
) : Parcelable {

    /**
     * Declared in the body rather than the constructor, so it is left out of equals, hashCode,
     * toString and copy, and a copied config starts with an empty list.
     */
    val subConfigs = mutableListOf<SyncConfig>()

    companion object {
        private const val TAG = "SyncConfig"
        // Writes every constructor field under a snake_case key; these key names must stay in step
        // with the ones createFromContentValue reads.
        fun toContentValue(syncConfig: SyncConfig): ContentValues {
            return ContentValues().apply {
                put("table_name", syncConfig.tableName)
                put("package_name", syncConfig.packageName)
                put("data_type", syncConfig.dataType)
                put("uri", syncConfig.uri)
                put("merge_strategy", syncConfig.mergeStrategy)
                put("network_strategy", syncConfig.networkStrategy)
                put("power_strategy", syncConfig.powerStrategy)
                put("table_primary_key_column", syncConfig.keyColumn)
                put("table_sync_id_column", syncConfig.syncIdColumn)
                put("table_delete_column", syncConfig.deleteColumn)
                put("table_dirty_column", syncConfig.dirtyColumn)
                put("table_version", syncConfig.clientTableVersion)
                put("parent_table", syncConfig.parentTable)
                put("is_autoincrement_primary_key",
                    syncConfig.isAutoincrementPrimaryKey)
            }

        }

        // Returns null instead of throwing when a required key is missing or holds another type,
        // since the casts below throw and the catch turns that into a logged null.
        fun createFromContentValue(contentValues: ContentValues): SyncConfig? {
            try {
                // The Int casts need values stored as Integer, so a Long stored under the same key
                // fails the cast. Only parent_table and is_autoincrement_primary_key are optional,
                // and they default to an empty string and 1.
                return SyncConfig(
                    contentValues["table_name"] as String,
                    contentValues["package_name"] as String,
                    contentValues["data_type"] as Int,
                    contentValues["uri"] as String,
                    contentValues["merge_strategy"] as Int,
                    contentValues["network_strategy"] as Int,
                    contentValues["power_strategy"] as Int,

                    contentValues["table_primary_key_column"] as String,
                    contentValues["table_sync_id_column"] as String,
                    contentValues["table_delete_column"] as String,
                    contentValues["table_dirty_column"] as String,
//                    客户端拥有的表的版本号
                    contentValues["table_version"] as Int,
                    contentValues.getAsString("parent_table") ?: "",
                    contentValues.getAsInteger("is_autoincrement_primary_key") ?: 1
                )
            } catch (exception: Exception) {
                LogFacade.error(TAG, "createFromContentValue exception: ${exception.message}")
                return null
            }
        }

        // Rebuilds a config by reading fields in exactly the order writeToParcel writes them; a
        // change to one side must be mirrored on the other, or values shift into the wrong fields.
        @JvmField val CREATOR = object : Parcelable.Creator<SyncConfig> {
            override fun createFromParcel(parcel: Parcel): SyncConfig {
                // The !! calls rely on writeToParcel never writing a null string, which holds
                // because every String field is non-null.
                return SyncConfig(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<SyncConfig?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(tableName)
            writeString(packageName)
            writeInt(dataType)
            writeString(uri)
            writeInt(mergeStrategy)
            writeInt(networkStrategy)
            writeInt(powerStrategy)
            writeString(keyColumn)
            writeString(syncIdColumn)
            writeString(deleteColumn)
            writeString(dirtyColumn)
            writeInt(clientTableVersion)
            writeString(parentTable)
            writeInt(isAutoincrementPrimaryKey)
        }
    }

}
