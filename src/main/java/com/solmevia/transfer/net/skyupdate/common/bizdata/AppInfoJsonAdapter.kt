/*
 * Converts AppInfo to and from JSON through Moshi, handing each property to a typed child adapter
 * that the constructor obtains once. fromJson walks the object key by key and matches each name
 * against a fixed option table. It keeps each value in a local together with a per-key flag, and
 * only after the closing brace does it build an AppInfo and copy over the flagged values. toJson
 * writes every property under its key, in the same alphabetical order as the option table.
 */
package com.solmevia.transfer.net.skyupdate.common.bizdata

import com.solmevia.transfer.net.skyupdate.common.bean.CommentInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AppInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AppInfo>() {
  /**
   * Each position in this list is the index that selectName returns, so the when branches in
   * fromJson (0 = author_name through 12 = suitable_age) must stay in this order, and a new key
   * needs a branch with its matching index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("author_name", "banner_url",
      "base_app", "comment", "comment_count", "desc", "download_count", "image_url_list",
      "permission_list", "privacy_agreement_url", "score_distribute_map", "show_type",
      "suitable_age")

  /**
   * One string adapter serves all six String properties, and the trailing name is only Moshi's
   * label for this lookup, here authorName.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "authorName")

  private val appBaseInfoAdapter: JsonAdapter<AppBaseInfo?> =
      moshi.adapter(AppBaseInfo::class.java, emptySet(), "baseApp")

  private val commentInfoAdapter: JsonAdapter<CommentInfo?> =
      moshi.adapter(CommentInfo::class.java, emptySet(), "comment")

  /**
   * javaObjectType asks for the boxed Long, so a JSON null can be read into the nullable
   * commentCount and downloadCount.
   */
  private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
      "commentCount")

  /**
   * Shared by imageUrlList and permissionList, both of which are JSON arrays of strings.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "imageUrlList")

  private val mapAdapter: JsonAdapter<Map<String, Float>?> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Float::class.javaObjectType), emptySet(), "scoreDistributeMap")

  override fun fromJson(reader: JsonReader): AppInfo {
    var authorName: String? = null
    var bannerUrl: String? = null
    var baseApp: AppBaseInfo? = null
    var comment: CommentInfo? = null
    var commentCount: Long? = null
    var desc: String? = null
    var downloadCount: Long? = null
    var imageUrlList: List<String>? = null
    var permissionList: List<String>? = null
    var privacyAgreementUrl: String? = null
    var scoreDistributeMap: Map<String, Float>? = null
    var showType: String? = null
    var suitableAge: String? = null
    // A flag becomes 1 once its key has been read, even when the value read was null, and a
    // property whose flag stays 0 keeps the AppInfo default.
    var authorNameSet: Int = 0
    var bannerUrlSet: Int = 0
    var baseAppSet: Int = 0
    var commentSet: Int = 0
    var commentCountSet: Int = 0
    var descSet: Int = 0
    var downloadCountSet: Int = 0
    var imageUrlListSet: Int = 0
    var permissionListSet: Int = 0
    var privacyAgreementUrlSet: Int = 0
    var scoreDistributeMapSet: Int = 0
    var showTypeSet: Int = 0
    var suitableAgeSet: Int = 0
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, its branch runs twice and the later value wins.
      when (reader.selectName(options)) {
        0 -> {
          authorName = stringAdapter.fromJson(reader)
          authorNameSet = 1
        }
        1 -> {
          bannerUrl = stringAdapter.fromJson(reader)
          bannerUrlSet = 1
        }
        2 -> {
          baseApp = appBaseInfoAdapter.fromJson(reader)
          baseAppSet = 1
        }
        3 -> {
          comment = commentInfoAdapter.fromJson(reader)
          commentSet = 1
        }
        4 -> {
          commentCount = longAdapter.fromJson(reader)
          commentCountSet = 1
        }
        5 -> {
          desc = stringAdapter.fromJson(reader)
          descSet = 1
        }
        6 -> {
          downloadCount = longAdapter.fromJson(reader)
          downloadCountSet = 1
        }
        7 -> {
          imageUrlList = listOfStringAdapter.fromJson(reader)
          imageUrlListSet = 1
        }
        8 -> {
          permissionList = listOfStringAdapter.fromJson(reader)
          permissionListSet = 1
        }
        9 -> {
          privacyAgreementUrl = stringAdapter.fromJson(reader)
          privacyAgreementUrlSet = 1
        }
        10 -> {
          scoreDistributeMap = mapAdapter.fromJson(reader)
          scoreDistributeMapSet = 1
        }
        11 -> {
          showType = stringAdapter.fromJson(reader)
          showTypeSet = 1
        }
        12 -> {
          suitableAge = stringAdapter.fromJson(reader)
          suitableAgeSet = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Reached after skipName, because selectName returns -1 without consuming an unmatched
          // name; this discards the whole value, nested objects and arrays included.
          reader.skipValue()
        }
      }
    }
    // endObject needs the reader to sit at the closing brace, and the loop above ensures this by
    // draining every name.
    reader.endObject()
    // The object is built only after the whole JSON object has been read. Every property already
    // defaults to null, so a key given as null and a key that is absent end with the same value
    // here.
    val result = AppInfo().apply {
      if (authorNameSet == 1) {
        this.authorName = authorName
      }
      if (bannerUrlSet == 1) {
        this.bannerUrl = bannerUrl
      }
      if (baseAppSet == 1) {
        this.baseApp = baseApp
      }
      if (commentSet == 1) {
        this.comment = comment
      }
      if (commentCountSet == 1) {
        this.commentCount = commentCount
      }
      if (descSet == 1) {
        this.desc = desc
      }
      if (downloadCountSet == 1) {
        this.downloadCount = downloadCount
      }
      if (imageUrlListSet == 1) {
        this.imageUrlList = imageUrlList
      }
      if (permissionListSet == 1) {
        this.permissionList = permissionList
      }
      if (privacyAgreementUrlSet == 1) {
        this.privacyAgreementUrl = privacyAgreementUrl
      }
      if (scoreDistributeMapSet == 1) {
        this.scoreDistributeMap = scoreDistributeMap
      }
      if (showTypeSet == 1) {
        this.showType = showType
      }
      if (suitableAgeSet == 1) {
        this.suitableAge = suitableAge
      }
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: AppInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including null properties, and whether a null entry really appears
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("author_name")
    stringAdapter.toJson(writer, value_.authorName)
    writer.name("banner_url")
    stringAdapter.toJson(writer, value_.bannerUrl)
    writer.name("base_app")
    appBaseInfoAdapter.toJson(writer, value_.baseApp)
    writer.name("comment")
    commentInfoAdapter.toJson(writer, value_.comment)
    writer.name("comment_count")
    longAdapter.toJson(writer, value_.commentCount)
    writer.name("desc")
    stringAdapter.toJson(writer, value_.desc)
    writer.name("download_count")
    longAdapter.toJson(writer, value_.downloadCount)
    writer.name("image_url_list")
    listOfStringAdapter.toJson(writer, value_.imageUrlList)
    writer.name("permission_list")
    listOfStringAdapter.toJson(writer, value_.permissionList)
    writer.name("privacy_agreement_url")
    stringAdapter.toJson(writer, value_.privacyAgreementUrl)
    writer.name("score_distribute_map")
    mapAdapter.toJson(writer, value_.scoreDistributeMap)
    writer.name("show_type")
    stringAdapter.toJson(writer, value_.showType)
    writer.name("suitable_age")
    stringAdapter.toJson(writer, value_.suitableAge)
    writer.endObject()
  }

  /**
   * The capacity 29 is exactly the result length: 21 characters of GeneratedJsonAdapter(, 7 of
   * AppInfo and 1 of the closing parenthesis.
   */
  override fun toString(): String = buildString(29) {
    append("GeneratedJsonAdapter(").append("AppInfo").append(')')
  }
}
