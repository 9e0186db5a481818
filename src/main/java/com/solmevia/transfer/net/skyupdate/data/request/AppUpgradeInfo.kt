/*
 * Holds upgrade data mapped from the JSON keys uri, version_code and version_name, and versionCode
 * starts at 0.
 */
package com.solmevia.transfer.net.skyupdate.data.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class AppUpgradeInfo : Serializable {
    var uri: String? = null

    @Json(name = "version_code")
    var versionCode: Long = 0

    @Json(name = "version_name")
    var versionName: String? = null
}
