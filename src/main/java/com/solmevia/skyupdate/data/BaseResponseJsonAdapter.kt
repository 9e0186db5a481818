/*
 * Serializes the generic BaseResponse envelope, whose payload type T comes in at construction as
 * types[0]. fromJson reads code, data, msg and timestamp, rejects a null for any of them except
 * data, and skips unknown keys. It then copies the values it found onto a new BaseResponse, so
 * absent keys keep 0, an empty string or null. toJson writes the four keys in order and hands data
 * to the payload adapter.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class BaseResponseJsonAdapter<T>(
  moshi: Moshi,
  types: Array<Type>
) : JsonAdapter<BaseResponse<T>>() {
  /**
   * Exactly one type argument is needed, one for T. For example, passing two types fails here with
   * an IllegalArgumentException before any adapter is built.
   */
  init {
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("code", "data", "msg",
      "timestamp")

  private val codeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  /**
   * The payload is parsed by whatever adapter Moshi has for types[0]. For example, if types[0] is
   * AppUpgradeList, data is read by that class's adapter.
   */
  private val dataAdapter: JsonAdapter<T?> = moshi.adapter(types[0], emptySet(), "data")

  private val msgAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

  private val timestampAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "timestamp")

  override fun fromJson(reader: JsonReader): BaseResponse<T> {
    reader.beginObject()
    var code: Int? = null
    var data: T? = null
    // Data carries a flag because null is a legal payload. The other three fields are non-null
    // once set, so their own values mark presence.
    var dataSet: Boolean = false
    var msg: String? = null
    var timestamp: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = codeAdapter.fromJson(reader)
          if (code == null) {
            throw Util.unexpectedNull("code", "code", reader)
          }
        }
        1 -> {
          data = dataAdapter.fromJson(reader)
          dataSet = true
        }
        2 -> {
          msg = msgAdapter.fromJson(reader)
          // A null msg throws rather than replacing the empty-string default.
          if (msg == null) {
            throw Util.unexpectedNull("msg", "msg", reader)
          }
        }
        3 -> {
          timestamp = timestampAdapter.fromJson(reader)
          if (timestamp == null) {
            throw Util.unexpectedNull("timestamp", "timestamp", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only present values override the defaults. For example, {"code":200} gives msg "" and
    // timestamp 0.
    return BaseResponse<T>().apply {
      if (code != null) {
        this.code = code
      }
      if (dataSet) {
        this.data = data
      }
      if (msg != null) {
        this.msg = msg
      }
      if (timestamp != null) {
        this.timestamp = timestamp
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: BaseResponse<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    codeAdapter.toJson(writer, value_.code)
    writer.name("data")
    dataAdapter.toJson(writer, value_.data)
    writer.name("msg")
    msgAdapter.toJson(writer, value_.msg)
    writer.name("timestamp")
    timestampAdapter.toJson(writer, value_.timestamp)
    writer.endObject()
  }

  /**
   * The prefix is 21 characters, BaseResponse is 12 and the parenthesis is 1, which makes 34.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("BaseResponse").append(')')
    }
}
