/*
 * Gson-mapped description of a device and its app build, sent or received as one JSON object. Most
 * keys match the property names, including the snake_case ones. Only romVersion and ssid are
 * nullable. supportedDataType is a Set, so duplicate type codes collapse into one, and the version
 * and timestamp fields are Long while sdk_int, skyt_version and backupVersion are Int.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class Phone(
        @SerializedName("uuid")
        var uuid: String,
        @SerializedName("hostname")
        var hostname: String,
        @SerializedName("brand")
        var brand: String,
        @SerializedName("model")
        var model: String,
        @SerializedName("romVersion")
        var romVersion: String?,
        @SerializedName("os")
        var os: String,
        @SerializedName("sdk_int")
        var sdk_int: Int,
        @SerializedName("versionCode")
        var versionCode: Long,
        @SerializedName("versionName")
        var versionName: String,
        @SerializedName("buildTime")
        var buildTime: String,
        @SerializedName("skyt_version")
        var skyt_version: Int,
        @SerializedName("supportedDataType")
        var supportedDataType: Set<Int>,
        @SerializedName("ssid")
        var ssid: String?,
        @SerializedName("min_support_android")
        var min_support_android: Long,
        @SerializedName("min_support_ios")
        var min_support_ios: Long,
        @SerializedName("last_trans_device")
        var last_trans_device: String,
        @SerializedName("timestamp")
        var timestamp: Long,
        @SerializedName("backupVersion")
        var backupVersion: Int
)
