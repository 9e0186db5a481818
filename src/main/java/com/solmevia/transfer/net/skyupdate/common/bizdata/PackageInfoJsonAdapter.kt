/*
 * Converts PackageInfo to and from JSON for Moshi. fromJson reads the object once, matching each
 * key against a fixed name table, keeping values in locals and clearing one bit per property seen
 * in an inverted mask. If all ten properties were seen, it calls the primary constructor.
 * Otherwise it uses Kotlin's synthetic defaults constructor, found by reflection and cached, and
 * passes the mask so missing properties take their declared defaults. toJson writes all ten keys
 * in a fixed order.
 */
package com.solmevia.transfer.net.skyupdate.common.bizdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only by the initializers below to fetch delegate adapters and is not
 * stored.
 */
class PackageInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PackageInfo>() {
  /**
   * Each name's index here is both its branch number in fromJson and its bit in the mask, so
   * reordering this list means changing both together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("version_code",
      "version_name",
      "execution_mode",
      "is_diff",
      "download_url",
      "hash_type",
      "hash_value",
      "file_size",
      "release_at",
      "release_note"
  )

  /**
   * Adapter for the primitive versionCode; the last argument of each lookup names a property for
   * Moshi's error messages.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "versionCode")

  /**
   * Shared by all seven String? properties.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "versionName")

  /**
   * Boxed Long adapter shared by fileSize and releaseAt, so a JSON null is kept as null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "fileSize")

  // Cached defaults constructor, looked up lazily when some properties are missing from the JSON
  @Volatile
  private var constructorRef: Constructor<PackageInfo>? = null

  override fun fromJson(reader: JsonReader): PackageInfo {
    var versionCode: Long = 0
    var versionName: String? = null
    var executionMode: String? = null
    var isDiff: String? = null
    var downloadUrl: String? = null
    var hashType: String? = null
    var hashValue: String? = null
    var fileSize: Long? = null
    var releaseAt: Long? = null
    var releaseNote: String? = null
    // Starts as all ones; bits 0–9, one per property, are cleared as properties are read.
    var mask: Int = -1

    with(reader) {
      beginObject()
      while (hasNext()) when (selectName(options)) {
        -1 -> {
          // Keys not in options are skipped together with their values, whatever their shape.
          skipName()
          skipValue()
        }
        0 -> {
          // Only versionCode rejects JSON null, naming both the property and the JSON key; a
          // missing version_code still yields 0 through the defaults. If a key repeats, the later
          // value wins.
          versionCode = longAdapter.fromJson(this) ?: throw Util.unexpectedNull("versionCode",
              "version_code", this)
          // mask is an inverted set of bits because we modify it across multiple locations. For a
          // property at index j, a 0 in the jth bit indicates its value is known, and a 1
          // indicates we still need to assign that property.
          mask = mask and 1.inv()
        }
        1 -> {
          versionName = stringAdapter.fromJson(this)
          mask = mask and (1 shl 1).inv()
        }
        2 -> {
          executionMode = stringAdapter.fromJson(this)
          mask = mask and (1 shl 2).inv()
        }
        3 -> {
          isDiff = stringAdapter.fromJson(this)
          mask = mask and (1 shl 3).inv()
        }
        4 -> {
          downloadUrl = stringAdapter.fromJson(this)
          mask = mask and (1 shl 4).inv()
        }
        5 -> {
          hashType = stringAdapter.fromJson(this)
          mask = mask and (1 shl 5).inv()
        }
        6 -> {
          hashValue = stringAdapter.fromJson(this)
          mask = mask and (1 shl 6).inv()
        }
        7 -> {
          fileSize = nullableLongAdapter.fromJson(this)
          mask = mask and (1 shl 7).inv()
        }
        8 -> {
          releaseAt = nullableLongAdapter.fromJson(this)
          mask = mask and (1 shl 8).inv()
        }
        9 -> {
          releaseNote = stringAdapter.fromJson(this)
          mask = mask and (1 shl 9).inv()
        }
      }
      endObject()
      // 0xfffffc00 is -1 with bits 0–9 cleared, meaning every property was seen. Example: JSON
      // lacking only release_note leaves bit 9 set, mask is 0xfffffe00, and control goes to the
      // else branch.
      if (mask == 0xfffffc00.toInt()) {
        return PackageInfo(
            versionCode = versionCode,
            versionName = versionName,
            executionMode = executionMode,
            isDiff = isDiff,
            downloadUrl = downloadUrl,
            hashType = hashType,
            hashValue = hashValue,
            fileSize = fileSize,
            releaseAt = releaseAt,
            releaseNote = releaseNote
        )
      }
      else {
        // Kotlin's defaults constructor takes the ten values, the mask and a
        // DefaultConstructorMarker. It is looked up on first need and stored in the volatile
        // field, so concurrent first calls may each look it up.
        val _constructorRef = this@PackageInfoJsonAdapter.constructorRef ?: (PackageInfo::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,  // versionCode: kotlin.Long
            String::class.java,
            // versionName: kotlin.String?
            String::class.java,
            // executionMode: kotlin.String?
            String::class.java,
            // isDiff: kotlin.String?
            String::class.java,
            // downloadUrl: kotlin.String?
            String::class.java,
            // hashType: kotlin.String?
            String::class.java,
            // hashValue: kotlin.String?
            Long::class.javaObjectType,
            // fileSize: kotlin.Long?
            Long::class.javaObjectType,
            // releaseAt: kotlin.Long?
            String::class.java,
            // releaseNote: kotlin.String?
            Int::class.javaPrimitiveType,  // mask0: kotlin.Int
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@PackageInfoJsonAdapter.constructorRef = it })
        // Set bits make the constructor ignore the passed local and use the declared default, so
        // an absent is_diff gives "" rather than null. The trailing null fills the marker slot.
        return _constructorRef.newInstance(versionCode,  // versionCode: kotlin.Long
          versionName,
          // versionName: kotlin.String?
          executionMode,
          // executionMode: kotlin.String?
          isDiff,
          // isDiff: kotlin.String?
          downloadUrl,
          // downloadUrl: kotlin.String?
          hashType,
          // hashType: kotlin.String?
          hashValue,
          // hashValue: kotlin.String?
          fileSize,
          // fileSize: kotlin.Long?
          releaseAt,
          // releaseAt: kotlin.Long?
          releaseNote,
          // releaseNote: kotlin.String?
          mask,
          // mask0: kotlin.Int
          null
        )
      }
    }
  }

  /**
   * A null value throws instead of writing JSON null; wrapping the adapter with nullSafe() handles
   * null.
   */
  override fun toJson(writer: JsonWriter, value: PackageInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All ten names are written in options order; whether null values appear in the output follows
    // the writer's serializeNulls setting.
    with(writer) {
      beginObject()
      name("version_code")
      longAdapter.toJson(writer, value.versionCode)
      name("version_name")
      stringAdapter.toJson(writer, value.versionName)
      name("execution_mode")
      stringAdapter.toJson(writer, value.executionMode)
      name("is_diff")
      stringAdapter.toJson(writer, value.isDiff)
      name("download_url")
      stringAdapter.toJson(writer, value.downloadUrl)
      name("hash_type")
      stringAdapter.toJson(writer, value.hashType)
      name("hash_value")
      stringAdapter.toJson(writer, value.hashValue)
      name("file_size")
      nullableLongAdapter.toJson(writer, value.fileSize)
      name("release_at")
      nullableLongAdapter.toJson(writer, value.releaseAt)
      name("release_note")
      stringAdapter.toJson(writer, value.releaseNote)
      endObject()
    }
  }

  /**
   * Capacity 33 is the exact length: 21 characters for "GeneratedJsonAdapter(", 11 for
   * "PackageInfo" and 1 for ")".
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PackageInfo").append(')')
    }
}
