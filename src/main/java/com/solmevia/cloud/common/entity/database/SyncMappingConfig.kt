/*
 * Holds one mapping row that ties a child sync table's foreign key column to a column of its
 * parent table, scoped to a client package. It converts that row to and from ContentValues and
 * Parcel. Both ContentValues methods use the same five snake_case keys, so output from
 * toContentValue reads back through createFromContentValue. Parcel writing and reading rely on the
 * same field order.
 */
package com.solmevia.cloud.common.entity.database

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable

/**
 * The mapping relationship(主要是主子表外键关联关系) between cloud data and local database.
 *
 * @property tableName The sync table name.
 * @property packageName The client package name.
 * @property columnName The child table foreign key column name.
 * @property parentColumnName The parent table foreign key column name.
 * @property parentTableName The parentColumnName belong to parentTableName.
 */
data class SyncMappingConfig(
    val tableName: String,
    val packageName: String,
    val columnName: String,
    val parentColumnName: String,
    val parentTableName: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SyncMappingConfig> = Creator()

        /**
         * Missing keys become empty strings instead of null, so a row without some columns still
         * gives a config. Null comes back only if a read throws, after the stack trace is printed.
         */
        fun createFromContentValue(values: ContentValues): SyncMappingConfig? {
            return try {
                SyncMappingConfig(
                    values.getAsString("table_name") ?: "",
                    values.getAsString("package_name") ?: "",
                    values.getAsString("column_name") ?: "",
                    values.getAsString("parent_column_name") ?: "",
                    values.getAsString("parent_table_name") ?: ""
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        fun toContentValue(config: SyncMappingConfig): ContentValues {
            val values = ContentValues()
            values.put("table_name", config.tableName)
            values.put("package_name", config.packageName)
            values.put("column_name", config.columnName)
            values.put("parent_column_name", config.parentColumnName)
            values.put("parent_table_name", config.parentTableName)
            return values
        }
    }

    override fun describeContents() = 0

    /**
     * Writes the five strings in constructor order. Creator.createFromParcel reads them back in
     * that same order, so changing one side without the other silently swaps fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tableName)
        out.writeString(packageName)
        out.writeString(columnName)
        out.writeString(parentColumnName)
        out.writeString(parentTableName)
    }

    class Creator : Parcelable.Creator<SyncMappingConfig> {
        /**
         * Each readString result is asserted non-null, so a parcel holding a null string throws
         * here instead of building a config.
         */
        override fun createFromParcel(parcel: Parcel) = SyncMappingConfig(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<SyncMappingConfig>(size)
    }
}
