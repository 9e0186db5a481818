/*
 * Holds one update package record, mapped between snake_case JSON keys and Kotlin properties by a
 * Moshi generated adapter, and implements Serializable.
 */
package com.solmevia.transfer.net.skyupdate.common.bizdata

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Every property has a default, so partial JSON can still build an instance: versionCode falls
 * back to 0, isDiff to an empty string, and the other nullable properties to null.
 */
@JsonClass(generateAdapter = true)
data class PackageInfo(
    @Json(name = "version_code") var versionCode: Long = 0,
    @Json(name = "version_name") var versionName: String? = null,
    @Json(name = "execution_mode") var executionMode: String? = null,
    @Json(name = "is_diff") var isDiff: String? = "",
    /**
     * 下载地址
     */
    @Json(name = "download_url") var downloadUrl: String? = null,
    @Json(name = "hash_type") var hashType: String? = null,
    @Json(name = "hash_value") var hashValue: String? = null,
    @Json(name = "file_size") var fileSize: Long? = null,
    /**
     * update 下发时间
     */
    @Json(name = "release_at") var releaseAt: Long? = null,
    /**
     * 更新日志
     */
    @Json(name = "release_note") var releaseNote: String? = null
) : Serializable
