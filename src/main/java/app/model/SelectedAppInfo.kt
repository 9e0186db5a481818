/*
 * Gson-mapped entry for an app chosen for transfer. It records identity and version, the APK size
 * and path, whether a doppelganger copy exists, and separate selected data sizes for the app and
 * for that copy. Only appName and versionName may be null.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class SelectedAppInfo(
    @SerializedName("pkgName")
    var pkgName: String,
    @SerializedName("appName")
    var appName: String?,
    @SerializedName("versionCode")
    var versionCode: Long,
    @SerializedName("versionName")
    var versionName: String?,
    @SerializedName("apkSize")
    var apkSize: Long,
    @SerializedName("path")
    var path: String,
    @SerializedName("hasDoppelganger")
    var hasDoppelganger: Boolean,
    @SerializedName("selectDataSize")
    var selectDataSize: Long,
    @SerializedName("selectDoppelgangerDataSize")
    var selectDoppelgangerDataSize: Long
)
