/*
 * Gson-mapped pair of an integer dataType and a fileId string; both are required.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class MultiExtra(
        @SerializedName("dataType")
        var dataType: Int,
        @SerializedName("fileId")
        var fileId: String
)
