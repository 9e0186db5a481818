/*
 * Holds one app's catalogue entry read from JSON: name, id, links, slogan, score, category, report
 * info and two package descriptions, apk and res. Every field starts null or 0, so a JSON object
 * that omits a key leaves that default in place.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class AppBaseInfo : Serializable {
    var apk: PackageInfo? = null
    var category: Category? = null
    var channel: String? = null

    @Json(name = "channel_report_info")
    var channelReportInfo: ChannelReportInfo? = null

    @Json(name = "icon_url")
    var iconUrl: String? = null
    var id: String? = null
    var name: String? = null
    var res: PackageInfo? = null
    /**
     * Non-null, unlike the other fields: a missing score stays 0, and the adapter rejects a JSON
     * null here.
     */
    var score: Long = 0

    var slogan: String? = null

    @Json(name = "soft_type")
    var softType: String? = null
    var uri: String? = null

    override fun toString(): String {
        return "AppBaseInfo(channel=$channel, iconUrl=$iconUrl, id=$id, name=$name, score=$score, slogan=$slogan, softType=$softType, uri=$uri, apk=$apk, res=$res, category=$category, channelReportInfo=$channelReportInfo)"
    }


}
