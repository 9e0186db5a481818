/*
 * Generic response envelope with an int code, message, timestamp and typed data payload, read and
 * written by BaseResponseJsonAdapter.
 */
package com.solmevia.transfer.net.skyupdate.common.bean

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class BaseResponse<T> (
    var code: Int = 0,
    var msg: String? = "",
    var timestamp: Long? = 0,
    var data: T? = null
) : Serializable
