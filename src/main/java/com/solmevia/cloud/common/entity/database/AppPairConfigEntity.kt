/*
 * Holds one key/value row of the pair_config table, with its source, an optional sync id and
 * integer dirty and deleted flags, and carries it between components as a Parcelable. The
 * companion names the table and its columns for database code. Its CREATOR rebuilds an entity by
 * reading fields in exactly the order writeToParcel writes them.
 */
package com.solmevia.cloud.common.entity.database

import android.os.Parcel
import android.os.Parcelable

class AppPairConfigEntity(
    val key: String,
    val value: String,
    val source: String = SOURCE_COLUMN_DEFAULT_VALUE,
    val syncId: String? = null,
    var dirty: Int = 0,
    var deleted: Int = 0
) : Parcelable {
    companion object {
        const val TABLE_NAME = "pair_config"

        @JvmField
        val CREATOR: Parcelable.Creator<AppPairConfigEntity> = object : Parcelable.Creator<AppPairConfigEntity> {
            override fun createFromParcel(parcel: Parcel): AppPairConfigEntity {
                // Reads in the same order writeToParcel writes; key, value and source must arrive
                // as non-null strings or the !! throws, while syncId may be null.
                return AppPairConfigEntity(
                    key = parcel.readString()!!,
                    value = parcel.readString()!!,
                    source = parcel.readString()!!,
                    syncId = parcel.readString(),
                    dirty = parcel.readInt(),
                    deleted = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<AppPairConfigEntity?> {
                return arrayOfNulls(size)
            }
        }
        const val KEY_COLUMN_NAME = "key"
        const val VALUE_COLUMN_NAME = "value"
        const val SOURCE_COLUMN_NAME = "source"
        const val SYNC_ID_COLUMN_NAME = "sync_id"
        const val DIRTY_COLUMN_NAME = "dirty"
        const val DELETED_COLUMN_NAME = "deleted"

        /**
         * Any row built without an explicit source gets this value.
         */
        const val SOURCE_COLUMN_DEFAULT_VALUE = "config"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(key)
        out.writeString(value)
        out.writeString(source)
        out.writeString(syncId)
        out.writeInt(dirty)
        out.writeInt(deleted)
    }
}
