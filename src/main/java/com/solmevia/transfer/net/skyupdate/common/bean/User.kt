/*
 * Holds a user's profile for Moshi JSON and Java serialization; nick_name and nio_value map to
 * properties with different names.
 */
package com.solmevia.transfer.net.skyupdate.common.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 用户信息数据
 */
@JsonClass(generateAdapter = true)
class User: Serializable {
    /**
     * uid
     */
    var uid: String? = null
    /**
     * 用户头像url
     */
    var avatar: String? = null
    /**
     * 用户昵称
     */
    @Json(name = "nick_name")
    var nickName: String? = ""
    @Json(name = "nio_value")
    var nioValue: Long = 0L
}
