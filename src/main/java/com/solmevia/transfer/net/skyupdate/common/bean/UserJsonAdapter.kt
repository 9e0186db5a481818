/*
 * Converts User objects to and from JSON through Moshi. Reading records each known key's value in
 * a local, with a flag for each string field. It then builds a default User and overwrites only
 * the fields that appeared. Writing emits all four keys in a fixed order.
 */
package com.solmevia.transfer.net.skyupdate.common.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserJsonAdapter (moshi: Moshi) : JsonAdapter<User>() {
    /**
     * The branch numbers in fromJson are positions in this list, so its order must not change
     * independently of them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("avatar", "nick_name", "nio_value",
            "uid")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            kotlin.collections.emptySet(), "avatar")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
            kotlin.collections.emptySet(), "nioValue")

    override fun toString() = "GeneratedJsonAdapter(" + "User" + ")"

    override fun fromJson(reader: JsonReader): User? {
        reader.beginObject()
        var avatar_set : Boolean = false
        var avatar : String? = null
        var nickName_set : Boolean = false
        var nickName : String? = null
        // nioValue has no flag: a JSON null throws below, so a null local means the key was absent
        // and the default stays.
        var nioValue : Long? = null
        var uid_set : Boolean = false
        var uid : String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    avatar = this.stringAdapter.fromJson(reader)
                    avatar_set = true
                }
                1 -> {
                    nickName = this.stringAdapter.fromJson(reader)
                    nickName_set = true
                }
                2 -> nioValue = this.longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("nioValue", "nio_value", reader)
                3 -> {
                    uid = this.stringAdapter.fromJson(reader)
                    uid_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the key and its value keeps the reader aligned on the next
                    // member.
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        val result : User = User()
        result.apply {
            // String values are copied as read, nulls included, so {"nick_name":null} replaces the
            // "" default with null.
            if (avatar_set) this.avatar = avatar
            if (nickName_set) this.nickName = nickName
            // This keeps the constructor's 0L when nio_value is missing.
            this.nioValue = nioValue ?: this.nioValue
            if (uid_set) this.uid = uid
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: User?) {
        if (value == null) {
            // Writing always produces an object, so a null User is refused; use the nullSafe
            // wrapper to allow it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("avatar")
        stringAdapter.toJson(writer, value.avatar)
        writer.name("nick_name")
        stringAdapter.toJson(writer, value.nickName)
        writer.name("nio_value")
        longAdapter.toJson(writer, value.nioValue)
        writer.name("uid")
        stringAdapter.toJson(writer, value.uid)
        writer.endObject()
    }
}
