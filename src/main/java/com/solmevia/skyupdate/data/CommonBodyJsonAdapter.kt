/*
 * Converts CommonBody to and from a JSON object with eight keys. fromJson first creates a
 * CommonBody with its defaults, then reads keys in any order. String fields are collected with a
 * seen-flag, and numeric fields go into boxed locals where null means never read. After the object
 * ends, only values whose key appeared overwrite the defaults. toJson writes all eight keys in the
 * same alphabetical order as options.
 */
package com.solmevia.skyupdate.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [CommonBody]的Adapter
 */
class CommonBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CommonBody>() {

    /**
     * The keys are in alphabetical order, and the index selectName returns is the number of the
     * matching when branch, so inserting a key shifts every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "apk_version_code",
        "firmware_version",
        "lang",
        "mac_addr",
        "res_version_code",
        "support_diff",
        "timestamp",
        "uid"
    )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.java, emptySet(), "apkVersionCode")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "firmwareVersion")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "resVersionCode")

    override fun toString(): String {
        // Capacity 32 is the exact length of GeneratedJsonAdapter(CommonBody): 21 + 10 + 1
        // characters.
        return buildString(32) {
            append("GeneratedJsonAdapter(")
            append("CommonBody")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): CommonBody {
        // Built before parsing, so its field defaults, such as lang "CN" and timestamp 0, are what
        // remain for any key missing from the JSON.
        val result = CommonBody()
        reader.beginObject()
        var `firmwareVersion$NJ` = false
        var `lang$NJ` = false
        var `macAddr$NJ` = false
        var `supportDiff$NJ` = false
        var `uid$NJ` = false

        var firmwareVersion: String? = null
        var lang: String? = null
        var macAddr: String? = null
        var supportDiff: String? = null
        var uid: String? = null

        // 可空标记
        var apkVersionCode: Long? = null
        var resVersionCode: Int? = null
        var timestamp: Long? = null
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier local, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Numeric keys cannot carry a JSON null: instead of storing null, which would
                    // look like an absent key, this throws via Util.unexpectedNull.
                    apkVersionCode = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("apkVersionCode", "apk_version_code", reader)
                }
                1 -> {
                    // String keys set their flag whatever the adapter returns, so a present key
                    // replaces the default even if the adapter yields null.
                    firmwareVersion = stringAdapter.fromJson(reader)
                    `firmwareVersion$NJ` = true
                }
                2 -> {
                    lang = stringAdapter.fromJson(reader)
                    `lang$NJ` = true
                }
                3 -> {
                    macAddr = stringAdapter.fromJson(reader)
                    `macAddr$NJ` = true
                }
                4 -> {
                    resVersionCode = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resVersionCode", "res_version_code", reader)
                }
                5 -> {
                    supportDiff = stringAdapter.fromJson(reader)
                    `supportDiff$NJ` = true
                }
                // 给timestamp赋值
                6 -> {
                    timestamp = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                }
                7 -> {
                    uid = stringAdapter.fromJson(reader)
                    `uid$NJ` = true
                }
            }
        }
        reader.endObject()

        // Json中没有的数值字段保留默认值
        result.apkVersionCode = apkVersionCode ?: result.apkVersionCode
        // Example: {"lang":"EN","timestamp":5} ends with lang EN and timestamp 5, while
        // firmwareVersion keeps "string" and apkVersionCode keeps 0.
        if (`firmwareVersion$NJ`) {
            result.firmwareVersion = firmwareVersion
        }
        if (`lang$NJ`) {
            result.lang = lang
        }
        if (`macAddr$NJ`) {
            result.macAddr = macAddr
        }
        result.resVersionCode = resVersionCode ?: result.resVersionCode
        if (`supportDiff$NJ`) {
            result.supportDiff = supportDiff
        }
        result.timestamp = timestamp ?: result.timestamp
        if (`uid$NJ`) {
            result.uid = uid
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: CommonBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("apk_version_code")
        longAdapter.toJson(writer, value_.apkVersionCode)
        writer.name("firmware_version")
        stringAdapter.toJson(writer, value_.firmwareVersion)
        writer.name("lang")
        stringAdapter.toJson(writer, value_.lang)
        writer.name("mac_addr")
        stringAdapter.toJson(writer, value_.macAddr)
        writer.name("res_version_code")
        intAdapter.toJson(writer, value_.resVersionCode)
        writer.name("support_diff")
        stringAdapter.toJson(writer, value_.supportDiff)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("uid")
        stringAdapter.toJson(writer, value_.uid)
        writer.endObject()
    }
}
