/*
 * Pairs a package name with a user id for Gson, comparing by both fields. One package installed
 * under two users therefore gives two distinct keys in sets and maps.
 */
package com.solmevia.transfer.utils

import com.google.gson.annotations.SerializedName

data class PackageUser(
    @SerializedName("packageName") val packageName: String,
    @SerializedName("userId") val userId: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PackageUser) return false

        if (packageName != other.packageName) return false
        if (userId != other.userId) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is 31 times the name's hash plus userId, keeping it consistent with equals.
        var result = packageName.hashCode()
        result = 31 * result + userId.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserPackage(packageName=$packageName, userId=$userId)"
    }

}
