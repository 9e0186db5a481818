package com.solmevia.transfer.net.skyupdate.common.bean

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/*************************************************************
 ** Name:         CommonBody
 ** Describe:     请求的body参数
 **************************************************************/
@JsonClass(generateAdapter = true)
@kotlinx.parcelize.Parcelize
class CommonBody :
    Parcelable {


    /**
     * Defaults here are what gets sent when a caller doesn't set a field; region falls back to
     * "CN".
     */
    var timestamp: Long = 0
    @Json(name = "apk_version_code")
    var apkVersionCode: Int =
        0
    @Json(name = "res_version_code")
    var resVersionCode: Int =
        0
    @Json(name = "firmware_version")
    var firmwareVersion: String =
        ""
    @Json(name = "lang")
    var region: String = "CN"
    @Json(name = "mac_addr")
    var macAddr: String =
        ""
    @Json(name = "support_diff")
    var supportDiff: String =
        ""
    /**
     * Not sent: CommonBodyJsonAdapter writes no key for it.
     */
    var deviceModel: String =
        ""
    /** The signed-in user's token; sent only when set. */
    var token: String? = null
}
