/*
 * Moshi adapter converting JSON objects to and from CommentInfo. fromJson gathers values into
 * locals while scanning keys. It then creates a CommentInfo with the no-arg constructor and
 * assigns only what the JSON supplied, so absent keys leave the class's initial values in place.
 * toJson writes all seven keys in a fixed order. One string adapter serves content and id, and one
 * int adapter serves all three counts.
 */
package com.solmevia.transfer.net.skyupdate.common.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommentInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CommentInfo>() {
    /**
     * Indices 0 to 6 must match the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("content", "create_at", "down_count", "id", "score", "up_count", "user")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "content")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "createAt")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "downCount")

    private val userAdapter: JsonAdapter<User?> = moshi.adapter(User::class.java, emptySet(), "user")

    override fun fromJson(reader: JsonReader): CommentInfo {
        var content: String? = null
        // Each nullable property gets a *Set flag, which separates an explicit JSON null, which
        // overwrites the initial value, from an absent key, which keeps it.
        var contentSet = false
        var createAt: Long? = null
        var createAtSet = false
        // The non-null Int properties need no flag: a null local here can only mean the key was
        // absent, because a null read throws.
        var downCount: Int? = null
        var id: String? = null
        var idSet = false
        var score: Int? = null
        var upCount: Int? = null
        var user: User? = null
        var userSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    content = stringAdapter.fromJson(reader)
                    contentSet = true
                }

                1 -> {
                    createAt = longAdapter.fromJson(reader)
                    createAtSet = true
                }

                2 -> {
                    downCount = intAdapter.fromJson(reader)
                    // down_count, score and up_count map to non-null Ints, so a JSON null is
                    // rejected with a JsonDataException naming both the property and the key.
                    if (downCount == null) {
                        throw Util.unexpectedNull("downCount", "down_count", reader)
                    }
                }

                3 -> {
                    id = stringAdapter.fromJson(reader)
                    idSet = true
                }

                4 -> {
                    score = intAdapter.fromJson(reader)
                    if (score == null) {
                        throw Util.unexpectedNull("score", "score", reader)
                    }
                }

                5 -> {
                    upCount = intAdapter.fromJson(reader)
                    if (upCount == null) {
                        throw Util.unexpectedNull("upCount", "up_count", reader)
                    }
                }

                6 -> {
                    user = userAdapter.fromJson(reader)
                    userSet = true
                }

                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"create_at":null,"score":5} yields createAt null rather than 0L, score 5,
        // downCount and upCount 0, and content, id and user null.
        return CommentInfo().apply {
            if (contentSet) {
                this.content = content
            }
            if (createAtSet) {
                this.createAt = createAt
            }
            // The elvis keeps the initial 0 when down_count was absent; the same pattern follows
            // for score and upCount.
            this.downCount = downCount ?: this.downCount
            if (idSet) {
                this.id = id
            }
            this.score = score ?: this.score
            this.upCount = upCount ?: this.upCount
            if (userSet) {
                this.user = user
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: CommentInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value.content)
        writer.name("create_at")
        longAdapter.toJson(writer, value.createAt)
        writer.name("down_count")
        intAdapter.toJson(writer, value.downCount)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("score")
        intAdapter.toJson(writer, value.score)
        writer.name("up_count")
        intAdapter.toJson(writer, value.upCount)
        writer.name("user")
        userAdapter.toJson(writer, value.user)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CommentInfo)"
    }
}
