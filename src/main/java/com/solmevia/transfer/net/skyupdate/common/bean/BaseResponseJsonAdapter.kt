/*
 * Moshi adapter converting JSON objects to and from BaseResponse<T>, with the payload handled by
 * an adapter built for the single supplied type argument. fromJson accepts keys in any order and
 * records in a bitmask which fields appeared. If all four did, it calls the primary constructor;
 * otherwise it calls Kotlin's synthetic defaults constructor by reflection, so missing fields take
 * their declared defaults. toJson writes the four keys in a fixed order.
 */
package com.solmevia.transfer.net.skyupdate.common.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class BaseResponseJsonAdapter<T>(moshi: Moshi, types: Array<Type>) :
    JsonAdapter<BaseResponse<T>>() {
    init {
        // BaseResponse has one type parameter, so exactly one Type must be passed; types[0] is
        // what dataAdapter is built from.
        require(types.size == 1) {
            "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
        }
    }

    /**
     * Index order must match the when branches in fromJson: 0 code, 1 msg, 2 timestamp, 3 data.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code", "msg", "timestamp", "data")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "msg")

    private val longAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "timestamp")

    private val dataAdapter: JsonAdapter<T> = moshi.adapter(types[0], emptySet(), "data")

    @Volatile
    private var constructorCache: Constructor<BaseResponse<T>>? = null

    override fun fromJson(reader: JsonReader): BaseResponse<T> {
        var code: Int? = 0
        var msg: String? = null
        var timestamp: Long? = null
        var data: T? = null
        // All bits start set, and each field read clears its bit (code 0x1, msg 0x2, timestamp
        // 0x4, data 0x8); a bit still set tells the defaults constructor to use that parameter's
        // default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    code = intAdapter.fromJson(reader)
                    // code is a non-null Int, so a null result becomes a JsonDataException naming
                    // the field and its JSON key.
                    if (code == null) {
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                    mask0 = mask0 and (0x1.inv())
                }
                1 -> {
                    msg = stringAdapter.fromJson(reader)
                    // The bit clears whatever the adapter returns, so an explicit JSON null is
                    // kept instead of being replaced by the default "".
                    mask0 = mask0 and (0x2.inv())
                }
                2 -> {
                    timestamp = longAdapter.fromJson(reader)
                    mask0 = mask0 and (0x4.inv())
                }
                3 -> {
                    data = dataAdapter.fromJson(reader)
                    mask0 = mask0 and (0x8.inv())
                }
                -1 -> {
                    // Keys not listed in options are skipped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: with all four keys present, -1 with the low four bits cleared is -16 (-0x10).
        // With only code and data present the mask is -10, leaving 0x2 and 0x4 set, so msg and
        // timestamp get their defaults "" and 0.
        if (mask0 == -0x10) {
            @Suppress("UNCHECKED_CAST")
            return BaseResponse(
                code = code as Int,
                msg = msg,
                timestamp = timestamp,
                data = data
            )
        } else {
            val localConstructor: Constructor<BaseResponse<T>> = this.constructorCache ?:
            @Suppress("UNCHECKED_CAST")
            (BaseResponse::class.java as Class<BaseResponse<T>>).getDeclaredConstructor(
                java.lang.Integer.TYPE,
                String::class.java,
                Long::class.javaObjectType,
                Any::class.java,
                Integer.TYPE,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorCache = it }

            // Slots 0 to 3 are the properties, slot 4 is the mask and slot 5 is the marker
            // parameter the synthetic constructor requires, passed as null.
            val arguments = arrayOfNulls<Any?>(6)
            arguments[0] = code
            arguments[1] = msg
            arguments[2] = timestamp
            arguments[3] = data
            arguments[4] = mask0
            arguments[5] = null

            return localConstructor.newInstance(*arguments)
        }
    }

    override fun toJson(writer: JsonWriter, value: BaseResponse<T>?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is handed to the writer, null ones included, in the same key order that
        // options uses.
        writer.beginObject()
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("msg")
        stringAdapter.toJson(writer, value.msg)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("data")
        this.dataAdapter.toJson(writer, value.data)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BaseResponse)"
    }
}
