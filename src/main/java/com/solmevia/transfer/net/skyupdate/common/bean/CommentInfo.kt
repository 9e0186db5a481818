/*
 * Mutable Serializable bean whose camelCase properties @Json maps to snake_case keys;
 * CommentInfoJsonAdapter fills it by assigning properties after no-arg construction.
 */
package com.solmevia.transfer.net.skyupdate.common.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class CommentInfo: Serializable {

    var content: String? = null
    @Json(name = "create_at")
    var createAt: Long? = 0L
    @Json(name = "down_count")
    var downCount: Int = 0
    var id: String? = null
    var score: Int = 0
    @Json(name = "up_count")
    var upCount: Int = 0
    var user: User? = null

}
