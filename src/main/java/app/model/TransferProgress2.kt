/*
 * Immutable Gson-mapped progress report for one transfer type. It records counts and sizes done
 * against totals, plus an optional list of completed multi-entries.
 */
package app.model

import com.google.gson.annotations.SerializedName
import com.solmevia.transfer.pickup.PickupTypeHelper

data class TransferProgress2(
        @SerializedName("type")
        val type: Int,
        @SerializedName("completed")
        val completed: Int,
        @SerializedName("total")
        val total: Int,
        @SerializedName("completedSize")
        val completedSize: Long,
        @SerializedName("totalSize")
        val totalSize: Long,
        @SerializedName("complMulti")
        val complMulti: List<String>?
) {
    /**
     * The printed form shows the readable type name from PickupTypeHelper followed by the raw
     * code. It gives only the size of complMulti, not its entries: three entries print
     * complMulti=3, and a null list prints complMulti=null.
     */
    override fun toString(): String {
        return "(type=${PickupTypeHelper.typeName(type)}($type)," +
                " completed=$completed," +
                " total=$total," +
                " completedSize=$completedSize," +
                " totalSize=$totalSize," +
                " complMulti=${complMulti?.size})"
    }
}
