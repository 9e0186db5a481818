/*
 * Maps AppUpgradeList to and from a JSON object with the single key app_list. Reading skips every
 * other key and leaves appList null when app_list is missing. Writing emits app_list from the
 * current list.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AppUpgradeListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppUpgradeList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("app_list")

  /**
   * Asks Moshi for List<AppBaseInfo> as a parameterized type, so each array element is parsed by
   * the AppBaseInfo adapter.
   */
  private val appListAdapter: JsonAdapter<List<AppBaseInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AppBaseInfo::class.java), emptySet(),
      "appList")

  override fun fromJson(reader: JsonReader): AppUpgradeList {
    reader.beginObject()
    var appList: List<AppBaseInfo>? = null
    // The flag lets an explicit "app_list": null be assigned, while a missing key just leaves the
    // default.
    var appListSet: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          appList = appListAdapter.fromJson(reader)
          appListSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppUpgradeList().apply {
      if (appListSet) {
        this.appList = appList
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppUpgradeList?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("app_list")
    appListAdapter.toJson(writer, value_.appList)
    writer.endObject()
  }

  /**
   * The prefix is 21 characters, AppUpgradeList is 14 and the parenthesis is 1, which makes 36.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AppUpgradeList").append(')')
    }
}
