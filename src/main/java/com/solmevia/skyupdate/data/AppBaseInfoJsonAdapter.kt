/*
 * Converts AppBaseInfo to and from JSON with Moshi. fromJson walks the object once, matches each
 * key against options by index and hands its value to a child adapter. It notes which keys
 * appeared, and only those are copied onto a fresh AppBaseInfo, so absent keys keep the class
 * defaults. toJson writes all twelve keys in one fixed order. The child adapters are built once in
 * the constructor and reused on every call.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppBaseInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppBaseInfo>() {
  /**
   * The position of each name is the index selectName returns, which the when branches in fromJson
   * rely on: apk is 0 and uri is 11, so reordering this list without renumbering the branches
   * would put values into the wrong fields. Names not in the list give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("apk", "category", "channel",
      "channel_report_info", "icon_url", "id", "name", "res", "score", "slogan", "soft_type", "uri")

  /**
   * Shared by apk and res, since both are PackageInfo.
   */
  private val apkAdapter: JsonAdapter<PackageInfo?> = moshi.adapter(PackageInfo::class.java,
      emptySet(), "apk")

  private val categoryAdapter: JsonAdapter<Category?> = moshi.adapter(Category::class.java,
      emptySet(), "category")

  /**
   * One String adapter serves all seven string fields: channel, icon_url, id, name, slogan,
   * soft_type and uri.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "channel")

  private val channelReportInfoAdapter: JsonAdapter<ChannelReportInfo?> =
      moshi.adapter(ChannelReportInfo::class.java, emptySet(), "channelReportInfo")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "score")

  override fun fromJson(reader: JsonReader): AppBaseInfo {
    reader.beginObject()
    // Each field pairs a value with a Set flag, so an explicit JSON null, which sets the flag, is
    // told apart from an absent key.
    var apk: PackageInfo? = null
    var apkSet: Boolean = false
    var category: Category? = null
    var categorySet: Boolean = false
    var channel: String? = null
    var channelSet: Boolean = false
    var channelReportInfo: ChannelReportInfo? = null
    var channelReportInfoSet: Boolean = false
    var iconUrl: String? = null
    var iconUrlSet: Boolean = false
    var id: String? = null
    var idSet: Boolean = false
    var name: String? = null
    var nameSet: Boolean = false
    var res: PackageInfo? = null
    var resSet: Boolean = false
    // Score needs no flag, because a null is rejected below, so a non-null value alone means the
    // key was present.
    var score: Long? = null
    var slogan: String? = null
    var sloganSet: Boolean = false
    var softType: String? = null
    var softTypeSet: Boolean = false
    var uri: String? = null
    var uriSet: Boolean = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          apk = apkAdapter.fromJson(reader)
          apkSet = true
        }
        1 -> {
          category = categoryAdapter.fromJson(reader)
          categorySet = true
        }
        2 -> {
          channel = stringAdapter.fromJson(reader)
          channelSet = true
        }
        3 -> {
          channelReportInfo = channelReportInfoAdapter.fromJson(reader)
          channelReportInfoSet = true
        }
        4 -> {
          iconUrl = stringAdapter.fromJson(reader)
          iconUrlSet = true
        }
        5 -> {
          id = stringAdapter.fromJson(reader)
          idSet = true
        }
        6 -> {
          name = stringAdapter.fromJson(reader)
          nameSet = true
        }
        7 -> {
          res = apkAdapter.fromJson(reader)
          resSet = true
        }
        8 -> {
          score = longAdapter.fromJson(reader)
          // A JSON null for score aborts parsing with an exception that names the field, instead
          // of silently keeping 0.
          if (score == null) {
            throw Util.unexpectedNull("score", "score", reader)
          }
        }
        9 -> {
          slogan = stringAdapter.fromJson(reader)
          sloganSet = true
        }
        10 -> {
          softType = stringAdapter.fromJson(reader)
          softTypeSet = true
        }
        11 -> {
          uri = stringAdapter.fromJson(reader)
          uriSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Drops the unknown key together with its whole value, nested objects included, so extra
          // server fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    // If a key repeats, the later value wins, because each branch overwrites its local.
    reader.endObject()
    // Only keys seen in the input reach the new object. For example, {"name":"a"} sets name and
    // leaves score at 0 and every other field null.
    return AppBaseInfo().apply {
      if (apkSet) {
        this.apk = apk
      }
      if (categorySet) {
        this.category = category
      }
      if (channelSet) {
        this.channel = channel
      }
      if (channelReportInfoSet) {
        this.channelReportInfo = channelReportInfo
      }
      if (iconUrlSet) {
        this.iconUrl = iconUrl
      }
      if (idSet) {
        this.id = id
      }
      if (nameSet) {
        this.name = name
      }
      if (resSet) {
        this.res = res
      }
      if (score != null) {
        this.score = score
      }
      if (sloganSet) {
        this.slogan = slogan
      }
      if (softTypeSet) {
        this.softType = softType
      }
      if (uriSet) {
        this.uri = uri
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppBaseInfo?) {
    // This adapter accepts only non-null values; callers that need to write null wrap it with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("apk")
    apkAdapter.toJson(writer, value_.apk)
    writer.name("category")
    categoryAdapter.toJson(writer, value_.category)
    writer.name("channel")
    stringAdapter.toJson(writer, value_.channel)
    writer.name("channel_report_info")
    channelReportInfoAdapter.toJson(writer, value_.channelReportInfo)
    writer.name("icon_url")
    stringAdapter.toJson(writer, value_.iconUrl)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("res")
    apkAdapter.toJson(writer, value_.res)
    writer.name("score")
    longAdapter.toJson(writer, value_.score)
    writer.name("slogan")
    stringAdapter.toJson(writer, value_.slogan)
    writer.name("soft_type")
    stringAdapter.toJson(writer, value_.softType)
    writer.name("uri")
    stringAdapter.toJson(writer, value_.uri)
    writer.endObject()
  }

  /**
   * The capacity matches the label exactly: 21 characters for the prefix, 11 for AppBaseInfo and 1
   * for the closing parenthesis make 33.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("AppBaseInfo").append(')')
    }
}
