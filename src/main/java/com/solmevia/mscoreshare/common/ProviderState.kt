/*
 * Holds a provider name and a mutable active flag, with equality and hashing over both fields.
 */
package com.solmevia.mscoreshare.common

data class ProviderState(val providerName: String, var active: Boolean) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ProviderState
        if (providerName != other.providerName) return false
        if (active != other.active) return false
        return true
    }

    override fun hashCode(): Int {
        var result = providerName.hashCode()
        // The result is 31 * providerName.hashCode() plus 1231 when active or 1237 when not, so
        // reassigning active changes the hash.
        result = 31 * result + active.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProviderState(providerName='$providerName', isActive=$active)"
    }
}
