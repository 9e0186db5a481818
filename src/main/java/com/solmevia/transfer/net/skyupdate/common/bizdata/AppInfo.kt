/*
 * A serializable, mutable bean describing one app, whose JSON form Moshi reads and writes through
 * the generated AppInfoJsonAdapter. Every property is nullable and starts as null, so any key
 * missing from the JSON leaves its property null, and @Json maps the snake_case keys onto the
 * Kotlin names.
 */
package com.solmevia.transfer.net.skyupdate.common.bizdata

import com.solmevia.transfer.net.skyupdate.common.bean.CommentInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class AppInfo : Serializable {
    var comment: CommentInfo? = null
    @Json(name = "base_app")
    var baseApp: AppBaseInfo? = null

    var desc: String? = null

    @Json(name = "banner_url")
    var bannerUrl: String? = null

    @Json(name = "image_url_list")
    var imageUrlList: List<String>? = null

    //    permission_list	String[]	权限信息
    @Json(name = "permission_list")
    var permissionList: List<String>? = null

    @Json(name = "show_type")
    var showType: String? = null

    @Json(name = "comment_count")
    var commentCount: Long? = null

    @Json(name = "download_count")
    var downloadCount: Long? = null

    //    suitable_age	String	适用年龄
    @Json(name = "suitable_age")
    var suitableAge: String? = null

    //    privacy_agreement_url	String	隐私协议url
    @Json(name = "privacy_agreement_url")
    var privacyAgreementUrl: String? = null

    @Json(name = "score_distribute_map")
    var scoreDistributeMap: Map<String, Float>? = null
    @Json(name = "author_name")
    var authorName: String? = null
}
