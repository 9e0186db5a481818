/*
 * Gson-mapped outcome of an attestation: a boolean result plus two optional strings. The equals,
 * hashCode and toString methods are written out by hand in the style of a data class.
 */
package app.model

import com.google.gson.annotations.SerializedName

class AttestResult(
        @SerializedName("result")
        var result: Boolean,
        @SerializedName("keyBytes")
        var encryptedKey: String?,
        @SerializedName("ivBytes")
        var ivBytes: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttestResult) return false

        if (result != other.result) return false
        if (encryptedKey != other.encryptedKey) return false
        if (ivBytes != other.ivBytes) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from the boolean and folds in each string with multiplier 31, treating
        // null as 0; with result true and both strings null it gives 31*(31*1+0)+0 = 961.
        var result1 = if (result) 1 else 0
        result1 = 31 * result1 + (encryptedKey?.hashCode() ?: 0)
        result1 = 31 * result1 + (ivBytes?.hashCode() ?: 0)
        return result1
    }

    override fun toString(): String {
        return "AttestResult(result=$result, encryptedKey=$encryptedKey, ivBytes=$ivBytes)"
    }
}
