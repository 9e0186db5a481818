/*
 * Reads and writes AppUpgradeInfo as a JSON object with the keys apk_version_code,
 * res_version_code and uri. fromJson gathers values into locals, rejects a null for either version
 * code and skips unknown keys. Only then does it build the object, so a missing code stays 0.
 * toJson writes the three keys in that order.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppUpgradeInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppUpgradeInfo>() {
  /**
   * Indices 0, 1 and 2 here match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("apk_version_code",
      "res_version_code", "uri")

  private val apkVersionCodeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "apkVersionCode")

  private val resVersionCodeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "resVersionCode")

  private val uriAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "uri")

  override fun fromJson(reader: JsonReader): AppUpgradeInfo {
    reader.beginObject()
    // A null local means the key was absent, since an explicit null for a version code throws. Uri
    // needs its own flag because null is a valid value for it.
    var apkVersionCode: Long? = null
    var resVersionCode: Int? = null
    var uri: String? = null
    var uriSet: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          apkVersionCode = apkVersionCodeAdapter.fromJson(reader)
          if (apkVersionCode == null) {
            // The error names both the property and the JSON key, apkVersionCode and
            // apk_version_code, so a bad payload points straight at the field.
            throw Util.unexpectedNull("apkVersionCode", "apk_version_code", reader)
          }
        }
        1 -> {
          resVersionCode = resVersionCodeAdapter.fromJson(reader)
          if (resVersionCode == null) {
            throw Util.unexpectedNull("resVersionCode", "res_version_code", reader)
          }
        }
        2 -> {
          uri = uriAdapter.fromJson(reader)
          uriSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AppUpgradeInfo().apply {
      // For example, {"uri":"x"} gives apkVersionCode 0 and resVersionCode 0.
      if (apkVersionCode != null) {
        this.apkVersionCode = apkVersionCode
      }
      if (resVersionCode != null) {
        this.resVersionCode = resVersionCode
      }
      if (uriSet) {
        this.uri = uri
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppUpgradeInfo?) {
    // Only non-null values can be written; wrap the adapter with nullSafe to allow null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("apk_version_code")
    apkVersionCodeAdapter.toJson(writer, value_.apkVersionCode)
    writer.name("res_version_code")
    resVersionCodeAdapter.toJson(writer, value_.resVersionCode)
    writer.name("uri")
    uriAdapter.toJson(writer, value_.uri)
    writer.endObject()
  }

  /**
   * The prefix is 21 characters, AppUpgradeInfo is 14 and the parenthesis is 1, which totals 36.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("AppUpgradeInfo").append(')')
    }
}
