/*
 * Wraps the app_list JSON array of AppBaseInfo entries; it stays null when that key is absent.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class AppUpgradeList : Serializable{

    @Json(name = "app_list")
    var appList: List<AppBaseInfo>? = null


}
