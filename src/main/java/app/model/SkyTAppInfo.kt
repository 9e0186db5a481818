/*
 * Gson-mapped app entry carrying sdkVersion, versionCode, dataSize and an order value. pkgName is
 * the only read-only property; every other field can be changed after parsing.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SkyTAppInfo(
    @SerializedName("pkgName")
    val pkgName: String,
    @SerializedName("appName")
    var appName: String?,
    @SerializedName("sdkVersion")
    var sdkVersion: Int,
    @SerializedName("versionCode")
    var versionCode: Long,
    @SerializedName("dataSize")
    var dataSize: Long,
    @SerializedName("order")
    var order: Int
)
