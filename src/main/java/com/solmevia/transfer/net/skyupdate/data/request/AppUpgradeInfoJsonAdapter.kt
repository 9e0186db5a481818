/*
 * Reads and writes AppUpgradeInfo as a JSON object for Moshi. It matches keys through a prebuilt
 * options table and hands each value to String or Long adapters taken from the supplied Moshi.
 * When reading, it tracks which string keys appeared, so an explicit null overwrites a field while
 * a missing key leaves it untouched. When writing, it emits all three keys every time.
 */
package com.solmevia.transfer.net.skyupdate.data.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AppUpgradeInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppUpgradeInfo>() {
    /**
     * Order matters because selectName returns the index in this list: 0 is uri, 1 is version_code
     * and 2 is version_name, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uri", "version_code",
            "version_name")

    private val stringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "uri")

    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.java, emptySet(), "versionCode")

    override fun fromJson(reader: JsonReader): AppUpgradeInfo {
        return reader.run {
            var uri: String? = null
            // The _set flags tell a key given as null apart from a key never present, since both
            // leave the local value null.
            var uri_set = false
            var versionCode: Long? = null
            var versionName: String? = null
            var versionName_set = false
            beginObject()
            while (hasNext()) {
                when (reader.selectName(options)) {
                    0 -> {
                        uri = stringAdapter.fromJson(reader)
                        uri_set = true
                    }
                    1 -> {
                        // A JSON null for version_code throws instead of falling back to 0.
                        versionCode = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("versionCode"
                                , "version_code", reader)
                    }
                    2 -> {
                        versionName = stringAdapter.fromJson(reader)
                        versionName_set = true
                    }
                    -1 -> {
                        // Unknown name, skip it.
                        skipName()
                        // Both the unknown name and its whole value must be consumed, or the next
                        // hasNext/selectName would read the wrong token.
                        skipValue()
                    }
                }
            }
            endObject()
            AppUpgradeInfo().also {
                if (uri_set) {
                    it.uri = uri
                }
                // An absent version_code keeps the constructor's 0, so {"uri":"x"} yields
                // versionCode 0 and uri "x".
                it.versionCode = versionCode ?: it.versionCode
                if (versionName_set) {
                    it.versionName = versionName
                }
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: AppUpgradeInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.run {
            beginObject()
            name("uri")
            stringAdapter.toJson(writer, value.uri)
            name("version_code")
            longAdapter.toJson(writer, value.versionCode)
            name("version_name")
            stringAdapter.toJson(writer, value.versionName)
            endObject()
        }
    }

    override fun toString(): String = StringBuilder(36).append("GeneratedJsonAdapter(").append("AppUpgradeInfo").append(')').toString()
}
