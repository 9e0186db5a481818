/*
 * Holds a byte array under the JSON key "data" and overrides equality, hashing and printing so
 * they work on the array's contents rather than its reference.
 */
package app.model

import com.google.gson.annotations.SerializedName

class AttestData(
    @SerializedName("data")
    var data: ByteArray?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttestData) return false

        // The array is compared element by element, and two null arrays count as equal, which
        // matches hashCode returning 0 for null.
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        return data?.contentHashCode() ?: 0
    }

    override fun toString(): String {
        return "AttestData(data=${data.contentToString()})"
    }
}
