/*
 * Records one service's provider, active flag, name and whether it has been built. Equality and
 * hashing use only processName, so any two states under the same provider compare equal.
 */
package com.solmevia.mscoreshare.common

data class ServiceState(val processName: String, var active: Boolean, var serviceName: String, var firstInit: Boolean = false) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ServiceState
        if (processName != other.processName) return false
        return true
    }

    override fun hashCode(): Int {
        return processName.hashCode()
    }

    override fun toString(): String {
        return "ProStateData(processName='$processName', isActive=$active)"
    }
}
