/*
 * Holds one content type's selection summary (type code, count, total size) together with a
 * payload that Gson first reads as a generic value. deserializeJsonData then converts that payload
 * into the concrete type chosen by the type code. equals and hashCode compare all four fields,
 * including the payload. copyMapPayload keeps the payload only for codes 6, 11 and 13. toString
 * lists only the map keys for codes 6 and 11.
 */
package com.solmevia.transfer.http.bean

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.solmevia.transfer.pickup.PickupTypeHelper
import java.io.File
import json.globalGson
import app.model.SelectedAppInfo
import app.model.SkyTAppInfo

class SelectedTypeData(
    @SerializedName("type") var type: Int,
    @SerializedName("selectedCount") var selectedCount: Int,
    @SerializedName("selectedSize") var selectedSize: Long,
    @SerializedName("data") var data: Any?,
) {

    // Re-parses the generically deserialized payload into the concrete type used by this content type
    fun deserializeJsonData() {
        // Codes not listed fall to the empty else branch, so their payload stays exactly as Gson
        // first parsed it.
        when (type) {
            1,
            2,
            3,
            4,
            12,
                -> {
                // Gson first reads an untyped field as generic maps and lists, so writing it back
                // to JSON and reading it with a TypeToken yields typed objects; for example, code
                // 3 becomes a List<File>.
                this.data = globalGson.fromJson(
                    globalGson.toJson(this.data),
                    object : TypeToken<List<File>>() {}.type,
                )
            }

            6 -> {
                this.data = globalGson.fromJson(
                    globalGson.toJson(this.data),
                    object : TypeToken<Map<String, SelectedAppInfo>>() {}.type,
                )
            }

            7,
            8,
            9,
            10,
                -> {
                // Codes 7 to 10 carry a single File rather than a list.
                this.data = globalGson.fromJson(globalGson.toJson(this.data), File::class.java)
            }

            11 -> {
                this.data = globalGson.fromJson(
                    globalGson.toJson(this.data),
                    object : TypeToken<Map<String, SkyTAppInfo>>() {}.type,
                )
            }

            13 -> {
                // Code 13 holds one SkyTAppInfo, while code 11 holds a map of them keyed by
                // string.
                this.data = globalGson.fromJson(globalGson.toJson(this.data), SkyTAppInfo::class.java)

            }

            else -> {}
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelectedTypeData) return false
        if (type != other.type) return false
        if (selectedCount != other.selectedCount) return false
        if (selectedSize != other.selectedSize) return false
        // Payloads compare with their own equals, so two instances match only if their payloads
        // are in the same form, either both still generic or both converted.
        if (data != other.data) return false

        return true
    }

    fun copyMapPayload(): SelectedTypeData {
        // Every other code gets a copy with null data.
        val result = SelectedTypeData(type, selectedCount, selectedSize, null)
        when (result.type) {
            6, 11 , 13-> {
                result.data = data
            }
        }
        return result
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + selectedCount.hashCode()
        result = 31 * result + selectedSize.hashCode()
        // A null payload hashes to 0 through Kotlin's nullable hashCode.
        result = 31 * result + data.hashCode()
        return result
    }

    override fun toString(): String {
        var dataStr = ""
        when (type) {
            6 -> {
                // Only the map keys are printed, not the app info values.
                dataStr = ", pkg=${(this.data as Map<String, SelectedAppInfo>).keys}"
            }
            11 -> {
                dataStr = ", pkg=${(this.data as Map<String, SkyTAppInfo>).keys}"
            }
        }
        return "(type=${PickupTypeHelper.typeName(type)}(${type}), selectedCount=${selectedCount}, selectedSize=${selectedSize}$dataStr)"
    }
}
