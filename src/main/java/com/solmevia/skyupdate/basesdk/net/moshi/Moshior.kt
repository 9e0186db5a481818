/*
 * Holds one lazily built Moshi instance, with the JsonAdapters default factory added, shared by
 * its callers.
 */
package com.solmevia.skyupdate.basesdk.net.moshi

import adapters.JsonAdapters
import com.squareup.moshi.Moshi

object Moshior {

    /**
     * To create TypeReference must inherit it
     */
    public abstract class TypeReference<T>

    val moshi by lazy {
        Moshi.Builder()
            .add(JsonAdapters.Default.factory())
            .build()
    }
}
