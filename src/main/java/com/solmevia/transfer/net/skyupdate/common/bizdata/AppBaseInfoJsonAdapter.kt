/*
 * Converts AppBaseInfo to and from JSON through Moshi while honouring the data class's parameter
 * defaults. Reading decodes each known key into a local and clears that key's bit in an int mask.
 * If all eleven keys appeared, it calls the primary constructor. Otherwise it calls, by
 * reflection, the constructor Kotlin generates for default arguments, passing the mask so that
 * every parameter whose bit is still set takes its declared default. That constructor is looked up
 * on first need and cached in a volatile field. Writing emits all eleven keys in one fixed order.
 */
package com.solmevia.transfer.net.skyupdate.common.bizdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class AppBaseInfoJsonAdapter (moshi: Moshi) : JsonAdapter<AppBaseInfo>() {
    /**
     * Key index n in this list pairs with branch n in fromJson, and that branch clears bit n of
     * the mask.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("channel", "icon_url", "id", "name",
            "score", "slogan", "soft_type", "uri", "apk", "res", "category")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            kotlin.collections.emptySet(), "channel")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
            kotlin.collections.emptySet(), "score")
    /**
     * Nested apk, res and category objects are handed to the adapters Moshi supplies for their
     * types.
     */
    private val packageInfoAdapter: JsonAdapter<PackageInfo> = moshi.adapter<PackageInfo>(PackageInfo::class.java,
            kotlin.collections.emptySet(), "apk")
    private val categoryAdapter: JsonAdapter<Category> = moshi.adapter<Category>(Category::class.java,
            kotlin.collections.emptySet(), "category")

    override fun toString() = "GeneratedJsonAdapter(" + "AppBaseInfo" + ")"

    override fun fromJson(reader: JsonReader): AppBaseInfo? {
        reader.beginObject()
        var channel: String? = null
        var iconUrl: String? = null
        var id: String? = null
        var name: String? = null
        // Starting from 0L rather than null gives the defaults constructor a value for its
        // primitive long parameter when score is absent; bit 4 stays set then, so the constructor
        // ignores it.
        var score: Long? = 0L
        var slogan: String? = null
        var softType: String? = null
        var uri: String? = null
        var apk: PackageInfo? = null
        var res: PackageInfo? = null
        var category: Category? = null
        // All 32 bits start set, meaning no parameter has been supplied yet.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    channel = this.stringAdapter.fromJson(reader)
                    // 0xfffffffe clears bit 0, so after reading only channel and score the mask is
                    // 0xffffffee (bits 0 and 4 cleared).
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    iconUrl = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    id = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    name = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    score = this.longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("score", "score", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    slogan = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    softType = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    uri = this.stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    apk = this.packageInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    res = this.packageInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    category = this.categoryAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys leave the mask untouched, so they never make a field count as
                    // supplied.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff800 has bits 0 to 10 cleared, which happens only once all eleven keys were read,
        // so no default is needed.
        if (mask0 == 0xfffff800.toInt()) {
            // score is non-null here because bit 4 is cleared only after a read that did not
            // throw.
            return AppBaseInfo(
                    channel = channel,
                    iconUrl = iconUrl,
                    id = id,
                    name = name,
                    score = score!!,
                    slogan = slogan,
                    softType = softType,
                    uri = uri,
                    apk = apk,
                    res = res,
                    category = category
            )
        } else {
            // Some fields are missing: use the synthetic defaults constructor with the mask
            val localConstructor: Constructor<AppBaseInfo> =
                    this.constructorRef
                            ?: AppBaseInfo::class.java.getDeclaredConstructor(String::class.java,
                                    String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType, String::class.java,
                                    String::class.java, String::class.java, PackageInfo::class.java, PackageInfo::class.java, Category::class.java,
                                    Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
                                    .also { this.constructorRef = it }
            // The last two arguments are the mask and null for the DefaultConstructorMarker
            // parameter. For example, with mask 0xfffffffe only channel comes from the JSON, and
            // the other ten parameters take their declared defaults.
            return localConstructor.newInstance(channel, iconUrl, id, name, score, slogan, softType, uri, apk, res,
                    category, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: AppBaseInfo?) {
        if (value == null) {
            // This adapter always writes an object, so a null value is refused; the nullSafe
            // wrapper handles nullable values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options list, each through the delegate for
        // its type.
        writer.beginObject()
        writer.name("channel")
        stringAdapter.toJson(writer, value.channel)
        writer.name("icon_url")
        stringAdapter.toJson(writer, value.iconUrl)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("score")
        longAdapter.toJson(writer, value.score)
        writer.name("slogan")
        stringAdapter.toJson(writer, value.slogan)
        writer.name("soft_type")
        stringAdapter.toJson(writer, value.softType)
        writer.name("uri")
        stringAdapter.toJson(writer, value.uri)
        writer.name("apk")
        packageInfoAdapter.toJson(writer, value.apk)
        writer.name("res")
        packageInfoAdapter.toJson(writer, value.res)
        writer.name("category")
        categoryAdapter.toJson(writer, value.category)
        writer.endObject()
    }

    /**
     * Volatile makes a constructor cached by one thread visible to others; two threads that race
     * only look it up twice and store an equivalent value.
     */
    @Volatile
    private var constructorRef: Constructor<AppBaseInfo>? = null
}
