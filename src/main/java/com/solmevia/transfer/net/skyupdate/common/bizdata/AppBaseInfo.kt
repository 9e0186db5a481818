package com.solmevia.transfer.net.skyupdate.common.bizdata

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * 应用基本信息
 */
@JsonClass(generateAdapter = true)
data class AppBaseInfo(
        /**
         * 渠道号
         */
        var channel: String? = null,

        /**
         * icon的url
         */
        @Json(name = "icon_url")
        var iconUrl: String? = null,

        /**
         * 应用id
         */
        var id: String? = null,

        /**
         * 应用名
         */
        var name: String? = null,

        /**
         * 应用评分
         */
        var score: Long = 0L,

        /**
         * 应用标语
         */
        var slogan: String? = null,

        /**
         * 内容形式
         */
        @Json(name = "soft_type")
        var softType: String? = null,

        /**
         * 网页链接地址
         */
        var uri: String? = null,

        /**
         * Apk包
         */
        var apk: PackageInfo? = null,

        /**
         * Res包
         */
        var res: PackageInfo? = null,

        /**
         * 分类
         */
        var category: Category? = null) : Serializable
