/*
 * Reads and writes a Category as a JSON object with the keys child, id and name. The nested child
 * is parsed through the Category adapter that Moshi resolves. fromJson walks the object once,
 * keeping each value and a seen-flag per key, then builds a fresh Category() and copies over only
 * the flagged values. toJson always emits all three keys in this fixed order.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [Category]之间的映射关系的Adapter
 */
class CategoryJsonAdapter(moshi: Moshi) : JsonAdapter<Category>() {

    /**
     * selectName returns the position in this list, so 0 is child, 1 is id and 2 is name;
     * reordering the keys means renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("child", "id", "name")

    private val categoryAdapter: JsonAdapter<Category?> =
        moshi.adapter(Category::class.java, emptySet(), "child")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "id")

    override fun toString(): String {
        return buildString(30) {
            append("GeneratedJsonAdapter(")
            append("Category")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): Category {
        // Each $NJ flag turns true once its key is read, so a key that was read, whatever its
        // value, is told apart from one that never appeared.
        var `child$NJ` = false
        var `id$NJ` = false
        var `name$NJ` = false

        var child: Category? = null
        var id: String? = null
        var name: String? = null

        reader.beginObject() // 开始解析时，游标先去Json最外层对象的{
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys not in options are skipped together with their whole value, nested or
                    // not.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    child = categoryAdapter.fromJson(reader)
                    `child$NJ` = true
                }
                1 -> {
                    id = stringAdapter.fromJson(reader)
                    `id$NJ` = true
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    `name$NJ` = true
                }
            }
        }
        reader.endObject()
        // 只设置Json中出现过的字段
        val result = Category()
        if (`child$NJ`) {
            result.child = child
        }
        if (`id$NJ`) {
            result.id = id
        }
        if (`name$NJ`) {
            result.name = name
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: Category?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("child")
        categoryAdapter.toJson(writer, value_.child)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
