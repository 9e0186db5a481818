/*
 * Converts Category to and from JSON through Moshi, reading nested child categories recursively
 * through an adapter for the same type. fromJson records in a bit mask which of the four keys were
 * present. When all four appeared, it calls the primary constructor; otherwise it calls the Kotlin
 * defaults constructor, so that missing keys take Category's declared defaults. toJson writes all
 * four keys in declaration order.
 */
package com.solmevia.transfer.net.skyupdate.common.bizdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class CategoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Category>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "key", "child")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val childAdapter: JsonAdapter<Category?> = moshi.adapter(Category::class.java, emptySet(),
      "child")

  @Volatile
  private var constructorRef: Constructor<Category>? = null

  override fun fromJson(reader: JsonReader): Category {
    var id: String? = null
    var name: String? = null
    var key: String? = null
    var child: Category? = null
    // All bits start set, and reading id, name, key or child clears bit 0, 1, 2 or 3. For example,
    // JSON with only id and name leaves 0xfffffffc, so bits 2 and 3 tell the defaults constructor
    // to use an empty string for key and null for child.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          key = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          child = childAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four low bits were cleared, so every key was present; an explicit JSON
    // null then stays null instead of falling back to the empty-string default.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Category(
          id,
          name,
          key,
          child
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<Category> = this.constructorRef ?: `Category`::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Category::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also {
        this.constructorRef = it
      }
      // The last two arguments are the mask, whose set bits select the defaults, and the
      // DefaultConstructorMarker slot, which is passed as null.
      return localConstructor.newInstance(
          id,
          name,
          key,
          child,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: Category?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("child")
    childAdapter.toJson(writer, value_.child)
    writer.endObject()
  }

  /**
   * The capacity 30 is exactly the result length: 21 characters of GeneratedJsonAdapter(, 8 of
   * Category and 1 of the closing parenthesis.
   */
  override fun toString(): String = buildString(30) {
    append("GeneratedJsonAdapter(").append("Category").append(')')
  }
}
