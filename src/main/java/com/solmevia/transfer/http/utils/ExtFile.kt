/*
 * A File that also carries an in-memory map of extra values by string key; MultiUtils checks
 * PACKAGE_NAME here to name an archive entry as that value plus .apk.
 */
package com.solmevia.transfer.http.utils

import java.io.File

class ExtFile constructor(path: String) : File(path) {
    private val map = HashMap<String, Any?>()

    operator fun contains(key: String): Boolean = map.containsKey(key)

    operator fun get(key: String): Any? = map[key]

    fun put(key: String, value: Any?) {
        map[key] = value
    }

    companion object {
        const val PACKAGE_NAME = "package_name"

        const val APP_DATA = "app_data"

        const val DOPPELGANGER_APP_DATA = "doppelganger_app_data"
    }
}
