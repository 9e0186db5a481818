/*
 * Holds the release metadata for one update package, with each property mapped to a snake_case
 * JSON key and every field except versionCode nullable and defaulting to null.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class PackageInfo : Serializable {

    @Json(name = "download_url")
    var downloadUrl: String? = null

    @Json(name = "execution_mode")
    var executionMode: String? = null

    @Json(name = "file_size")
    var fileSize: Long? = null

    @Json(name = "is_diff")
    var isDiff: String? = null

    var md5: String? = null

    @Json(name = "release_at")
    var releaseAt: String? = null

    @Json(name = "release_note")
    var releaseNote: String? = null

    /**
     * Stays 0 when the JSON has no version_code key.
     */
    @Json(name = "version_code")
    var versionCode: Long = 0

    @Json(name = "version_name")
    var versionName: String? = null
}
