/*
 * Wraps a Bundle as a typed row of column values. The put methods store values into the bundle.
 * The get methods return null when a key is absent or holds another type, and sub-rows nest as
 * lists of further wrappers. Parceling writes initialCapacity and then the bundle, and CREATOR
 * reads them in that order. toString can hide all values depending on DebugHelper.
 */
package com.solmevia.cloud.common.entity

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import util.DebugHelper

class SyncRowWrapper(
    private val initialCapacity: Int = 0,
    val bundle: Bundle = if (initialCapacity == 0) Bundle() else Bundle(initialCapacity),
) : Parcelable {
    companion object {
        private val TAG = SyncRowWrapper::class.java.simpleName

        @JvmField
        val CREATOR = object : Parcelable.Creator<SyncRowWrapper> {
            override fun createFromParcel(source: Parcel): SyncRowWrapper {
                return SyncRowWrapper(
                    initialCapacity = source.readInt(),
                    bundle = source.readBundle(SyncRowWrapper::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<SyncRowWrapper?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Returns true when the key is absent or its value is not a T. T must be reified for the
     * is-check to work.
     */
    private inline fun <reified T> checkNull(key: String) =
        if (bundle.containsKey(key) && bundle[key] is T) {
            false
        } else {
            true
        }

    fun getByteArray(key: String) = bundle.getByteArray(key)
    /**
     * The type check comes first because Bundle.getDouble returns 0.0 for a missing key. Here a
     * missing key, or one holding Int 3, yields null instead.
     */
    fun getDouble(key: String) =
        if (!bundle.containsKey(key) || bundle[key] !is Double) {
            null
        } else {
            bundle.getDouble(key)
        }

    fun getFloat(key: String) =
        if (!bundle.containsKey(key) || bundle[key] !is Float) {
            null
        } else {
            bundle.getFloat(key)
        }

    fun getInt(key: String) =
        if (!bundle.containsKey(key) || bundle[key] !is Int) {
            null
        } else {
            bundle.getInt(key)
        }

    fun getLong(key: String) =
        if (!bundle.containsKey(key) || bundle[key] !is Long) {
            null
        } else {
            bundle.getLong(key)
        }

    fun getString(key: String) =
        if (!bundle.containsKey(key) || bundle[key] !is String) {
            null
        } else {
            bundle.getString(key)
        }

    @Suppress("UNCHECKED_CAST")
    fun getSubRows(key: String) =
        (bundle.getParcelableArrayList<SyncRowWrapper>(key) as ArrayList<SyncRowWrapper>?)
            ?: ArrayList()

    fun putByteArray(key: String, value: ByteArray) = bundle.putByteArray(key, value)
    fun putDouble(key: String, value: Double) = bundle.putDouble(key, value)
    fun putFloat(key: String, value: Float) = bundle.putFloat(key, value)
    fun putInt(key: String, value: Int) = bundle.putInt(key, value)
    fun putLong(key: String, value: Long) = bundle.putLong(key, value)
    /**
     * A null value is stored under the key. getString then returns null for it, and
     * toContentValues writes it as SQL NULL.
     */
    fun putString(key: String, value: String?): Unit = bundle.putString(key, value)
    fun putSubRows(key: String, value: ArrayList<SyncRowWrapper>) =
        bundle.putParcelableArrayList(key, value)

    override fun toString(): String {
        // When content is hidden, no column values reach logs.
        if (DebugHelper.shouldHideContent()) {
            return ""
        }
        // For example, a row with a=1 and b="x" prints as SyncRowWrapper[a=1, b=x].
        return bundle.keySet().joinToString(", ", "$TAG[", "]") { key ->
            "$key=${bundle[key]}"
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(initialCapacity)
        dest.writeBundle(bundle)
    }
}
