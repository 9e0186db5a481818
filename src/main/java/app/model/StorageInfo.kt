/*
 * Immutable Gson-mapped snapshot of one storage path with its total and free sizes as Long values.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class StorageInfo(
    @SerializedName("path")
    val path: String,
    @SerializedName("totalSize")
    val totalSize: Long,
    @SerializedName("freeSize")
    val freeSize: Long
)
