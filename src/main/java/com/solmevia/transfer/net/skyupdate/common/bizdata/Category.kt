/*
 * A serializable category record with id, name and key defaulting to empty, plus an optional
 * nested child category.
 */
package com.solmevia.transfer.net.skyupdate.common.bizdata

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Category(
  var id: String? ="",
  var name: String? = "",
  var key: String? = "",
  var child:Category?=null,
) : Serializable {}
