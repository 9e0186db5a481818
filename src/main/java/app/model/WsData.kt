/*
 * Gson-mapped header carrying an integer type and a sequence number under the JSON key "seq_num".
 */
package app.model

import com.google.gson.annotations.SerializedName

data class WsData(
        @SerializedName("type")
        var type: Int,
        @SerializedName("seq_num")
        var seq_num: Int,
) {
        /**
         * The empty companion object lets other code declare extension functions and properties on
         * WsData.Companion.
         */
        companion object
}
