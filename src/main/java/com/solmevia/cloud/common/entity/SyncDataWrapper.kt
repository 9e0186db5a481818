/*
 * Carries one synced row and its identifiers through a Parcel. writeToParcel and
 * CREATOR.createFromParcel must agree on a single field order: packageName, tableName, row,
 * operation, id, syncId, then extra as a count followed by key/value string pairs. The row and the
 * operation write and read their own parts in the middle of this stream. Any change to what they
 * write shifts every field that follows.
 */
package com.solmevia.cloud.common.entity

import android.os.Parcel
import android.os.Parcelable

data class SyncDataWrapper(
    val packageName: String,
    val tableName: String,
    var row: SyncRowWrapper,
    var operation: Operation = Operation.NA,
    val id: String,
    val syncId: String,
    val extra: Map<String, String> = HashMap()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SyncDataWrapper> {
            override fun createFromParcel(source: Parcel): SyncDataWrapper {
                // Arguments are read in the same order writeToParcel writes them. Each !! throws
                // if the parcel holds a null string at that slot.
                return SyncDataWrapper(
                    source.readString()!!,
                    source.readString()!!,
                    SyncRowWrapper.CREATOR.createFromParcel(source),
                    Operation.CREATOR.createFromParcel(source),
                    source.readString()!!,
                    source.readString()!!,
                    source.run {
                        // extra arrives as a count and then that many key/value pairs. For
                        // example, the map {"a" to "1"} is written as 1, "a", "1". The
                        // LinkedHashMap keeps the pairs in the order they were written.
                        val size = readInt()
                        val map = LinkedHashMap<String?, String?>(size)
                        repeat(size) {
                            map.put(readString(), readString())
                        }
                        // The cast only changes the map's type. It does not check each entry for
                        // null keys or values.
                        @Suppress("UNCHECKED_CAST")
                        map as Map<String, String>
                    }
                )
            }

            override fun newArray(size: Int): Array<SyncDataWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // packageName and extra are left out of the text form
    override fun toString(): String {
        return "SyncDataWrapper(tableName=$tableName, row=$row, operation=$operation, id=$id, syncId=$syncId)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(packageName)
        dest.writeString(tableName)
        // The row writes its capacity int and its bundle at this point, and SyncRowWrapper.CREATOR
        // reads them back at the same point.
        row.writeToParcel(dest, flags)
        operation.writeToParcel(dest, flags)
        dest.writeString(id)
        dest.writeString(syncId)
        // The size must come before the pairs because the reader uses it as its repeat count.
        dest.writeInt(extra.size)
        for (it in extra) {
            dest.writeString(it.key)
            dest.writeString(it.value)
        }
    }
}
