/*
 * A category node with an id and a name, both empty strings by default, plus an optional nested
 * child category.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class Category : Serializable {
    var id: String? = ""
    var name: String? = ""
    var child: Category? = null
}
