/*
 * Upgrade check result with an apk version code, a resource version code and a uri; both codes
 * default to 0.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class AppUpgradeInfo : Serializable {
    //版本号
    @Json(name = "apk_version_code")
    var apkVersionCode: Long = 0

    //资源版本号
    @Json(name = "res_version_code")
     var resVersionCode :Int=0
    var uri: String? = null
}
