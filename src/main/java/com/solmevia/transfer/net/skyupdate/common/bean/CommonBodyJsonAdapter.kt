/*
 * Converts CommonBody objects to and from JSON objects with snake_case keys through Moshi. Reading
 * matches each key by its index in a fixed name list and keeps the decoded values in locals, with
 * a flag for each string field. It then builds a CommonBody with its no-argument constructor and
 * overwrites only the fields whose keys appeared. Writing emits all eight keys in the same order
 * through the same three delegate adapters. The JSON key lang pairs with the region property in
 * both directions.
 */
package com.solmevia.transfer.net.skyupdate.common.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommonBodyJsonAdapter (moshi: Moshi) : JsonAdapter<CommonBody>() {
    /**
     * selectName returns the position of a key in this list, so the numbered branches in fromJson
     * must keep this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("apk_version_code", "firmware_version", "lang",
            "mac_addr", "res_version_code", "support_diff", "timestamp", "token")
    /**
     * One delegate serves every field of its value type; the last argument is the field name Moshi
     * can use in its error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            kotlin.collections.emptySet(), "apkVersionCode")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            kotlin.collections.emptySet(), "firmwareVersion")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
            kotlin.collections.emptySet(), "timestamp")

    override fun toString() = "GeneratedJsonAdapter(" + "CommonBody" + ")"

    /**
     * A JSON null for apk_version_code, res_version_code or timestamp throws, while a string field
     * given null reads as empty.
     */
    override fun fromJson(reader: JsonReader): CommonBody? {
        reader.beginObject()
        var apkVersionCode : Int? = null
        // Each string field gets a flag because its local stays null both when the key is absent
        // and when it holds JSON null, and only the flag tells these apart.
        var firmwareVersion_set : Boolean = false
        var firmwareVersion : String? = null
        var lang_set : Boolean = false
        var lang : String? = null
        var macAddr_set : Boolean = false
        var macAddr : String? = null
        var resVersionCode : Int? = null
        var supportDiff_set : Boolean = false
        var supportDiff : String? = null
        var timestamp : Long? = null
        var token_set : Boolean = false
        var token : String? = null
        // When a key repeats, the later value wins, because each branch simply reassigns its
        // local.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // The Int and Long fields need no flag: a present null throws here, so a null
                // local can only mean the key was absent.
                0 -> apkVersionCode = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("apkVersionCode", "apk_version_code", reader)
                1 -> {
                    firmwareVersion = this.stringAdapter.fromJson(reader)
                    firmwareVersion_set = true
                }
                2 -> {
                    lang = this.stringAdapter.fromJson(reader)
                    lang_set = true
                }
                3 -> {
                    macAddr = this.stringAdapter.fromJson(reader)
                    macAddr_set = true
                }
                4 -> resVersionCode = this.intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("resVersionCode", "res_version_code", reader)
                5 -> {
                    supportDiff = this.stringAdapter.fromJson(reader)
                    supportDiff_set = true
                }
                6 -> timestamp = this.longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("timestamp", "timestamp", reader)
                7 -> {
                    token = this.stringAdapter.fromJson(reader)
                    token_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and its whole value, however deeply nested, leaves
                    // the reader on the next key.
                    reader.skipValue()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        val result : CommonBody = CommonBody()
        result.apply {
            // The Elvis fallback keeps the constructor's value when the key was absent, so the
            // property is never set to null.
            this.apkVersionCode = apkVersionCode ?: this.apkVersionCode
            // A present key with JSON null becomes an empty string, for example
            // {"firmware_version":null} gives firmwareVersion "".
            if (firmwareVersion_set) this.firmwareVersion = firmwareVersion ?: ""
            if (lang_set) this.region = lang ?: ""
            if (macAddr_set) this.macAddr = macAddr ?: ""
            this.resVersionCode = resVersionCode ?: this.resVersionCode
            if (supportDiff_set) this.supportDiff = supportDiff ?: ""
            this.timestamp = timestamp ?: this.timestamp
            // Unlike the other string fields, token gets no empty-string fallback, so
            // {"token":null} leaves token null.
            if (token_set) this.token = token
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: CommonBody?) {
        if (value == null) {
            // A null value is rejected because this adapter always writes an object; callers that
            // need null must use the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("apk_version_code")
        intAdapter.toJson(writer, value.apkVersionCode)
        writer.name("firmware_version")
        stringAdapter.toJson(writer, value.firmwareVersion)
        writer.name("lang")
        stringAdapter.toJson(writer, value.region)
        writer.name("mac_addr")
        stringAdapter.toJson(writer, value.macAddr)
        writer.name("res_version_code")
        intAdapter.toJson(writer, value.resVersionCode)
        writer.name("support_diff")
        stringAdapter.toJson(writer, value.supportDiff)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }
}
