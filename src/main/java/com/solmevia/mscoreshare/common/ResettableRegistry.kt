/*
 * Maps service names to Resettable objects; a later register for the same name replaces the
 * earlier one.
 */
package com.solmevia.mscoreshare.common

class ResettableRegistry {
    private val managed = mutableMapOf<String, Resettable>()

    fun register(serviceName: String, managed: Resettable) {
        this.managed[serviceName] = managed
    }

    fun resetService(serviceName: String) {
        // Names never registered are ignored.
        managed[serviceName]?.reset()
    }
}
