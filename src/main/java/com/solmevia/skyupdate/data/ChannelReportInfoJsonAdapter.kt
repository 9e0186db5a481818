/*
 * Converts ChannelReportInfo to and from a JSON object with six snake_case string keys. fromJson
 * reads the keys in any order, rejects explicit nulls and records in a bitmask which of the six it
 * saw. If all six were present it calls the primary constructor directly; otherwise it calls the
 * Kotlin default-arguments constructor through reflection, so missing keys fall back to their
 * declared defaults. That constructor is looked up once and then cached.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * [ChannelReportInfo]的Adapter
 */
class ChannelReportInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelReportInfo>() {

    /**
     * Order matters: position 0..5 in this list is both the when branch in fromJson and the bit
     * cleared in mask0.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "channel_app_id",
        "channel_version_id",
        "channel_recommend_id",
        "channel_analysis_id",
        "channel_source",
        "third_party_channel_id"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "channelAppId")

    @Volatile
    private var constructorRef: Constructor<ChannelReportInfo>? = null

    override fun toString(): String {
        return buildString(39) {
            append("GeneratedJsonAdapter(")
            append("ChannelReportInfo")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ChannelReportInfo {
        reader.beginObject()
        var channelAppId: String? = null
        var channelVersionId: String? = null
        var channelRecommendId: String? = null
        var channelAnalysisId: String? = null
        var channelSource: String? = null
        var thirdPartyChannelId: String? = null
        // All 32 bits start set, and each key read clears its own bit (1, 2, 4 ... 32), so a bit
        // still set in the low six means that parameter was absent and must take its default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws the exception from Util.unexpectedNull, which names
                    // both the property and the key, instead of storing null.
                    channelAppId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("channelAppId", "channel_app_id", reader)
                    mask0 = mask0 and (1.inv())
                }
                1 -> {
                    channelVersionId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "channelVersionId",
                            "channel_version_id",
                            reader
                        )
                    mask0 = mask0 and (2.inv())
                }
                2 -> {
                    channelRecommendId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "channelRecommendId",
                            "channel_recommend_id",
                            reader
                        )
                    mask0 = mask0 and (4.inv())
                }
                3 -> {
                    channelAnalysisId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "channelAnalysisId",
                            "channel_analysis_id",
                            reader
                        )
                    mask0 = mask0 and (8.inv())
                }
                4 -> {
                    channelSource = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("channelSource", "channel_source", reader)
                    mask0 = mask0 and (16.inv())
                }
                5 -> {
                    thirdPartyChannelId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "thirdPartyChannelId",
                            "third_party_channel_id",
                            reader
                        )
                    mask0 = mask0 and (32.inv())
                }
            }
        }
        reader.endObject()
        // -64 is -1 with the low six bits cleared, meaning every key appeared, so every local
        // holds a non-null String and the casts below cannot fail.
        if (mask0 == -64) {
            return ChannelReportInfo(
                channelAppId = channelAppId as String,
                channelVersionId = channelVersionId as String,
                channelRecommendId = channelRecommendId as String,
                channelAnalysisId = channelAnalysisId as String,
                channelSource = channelSource as String,
                thirdPartyChannelId = thirdPartyChannelId as String
            )
        } else {
            // Example: if only channel_app_id and channel_source are present, mask0 = -1 & ~1 &
            // ~16 = -18, so bits 1, 2, 3 and 5 stay set and those four parameters get their
            // defaults.
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The signature matches the Kotlin synthetic constructor: six Strings, an int mask
                // and a DefaultConstructorMarker; changing the data class's parameters requires
                // updating this list.
                localConstructor = ChannelReportInfo::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            }
            // Locals for absent keys are still null, but their set mask bits make the constructor
            // ignore them and use defaults; the trailing null fills the marker slot.
            return localConstructor.newInstance(
                channelAppId, channelVersionId, channelRecommendId,
                channelAnalysisId, channelSource, thirdPartyChannelId,
                mask0, null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ChannelReportInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channel_app_id")
        stringAdapter.toJson(writer, value_.channelAppId)
        writer.name("channel_version_id")
        stringAdapter.toJson(writer, value_.channelVersionId)
        writer.name("channel_recommend_id")
        stringAdapter.toJson(writer, value_.channelRecommendId)
        writer.name("channel_analysis_id")
        stringAdapter.toJson(writer, value_.channelAnalysisId)
        writer.name("channel_source")
        stringAdapter.toJson(writer, value_.channelSource)
        writer.name("third_party_channel_id")
        stringAdapter.toJson(writer, value_.thirdPartyChannelId)
        writer.endObject()
    }
}
