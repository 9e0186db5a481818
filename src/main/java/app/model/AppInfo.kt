/*
 * Gson-mapped record of one package: its name, display name, version code and name, and a signMd5
 * string. Only pkgName is non-null, so JSON that omits the other fields still maps to a valid
 * object.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class AppInfo(
        @SerializedName("pkgName")
        var pkgName: String,
        @SerializedName("appName")
        var appName: String?,
        @SerializedName("versionCode")
        var versionCode: Long,
        @SerializedName("versionName")
        var versionName: String?,
        @SerializedName("signMd5")
        var signMd5: String?
)
