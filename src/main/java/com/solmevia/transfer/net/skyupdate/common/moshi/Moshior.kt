/*
 * Holds one lazily built Moshi instance, set up with the default adapter factory, that callers
 * share.
 */
package com.solmevia.transfer.net.skyupdate.common.moshi

import com.squareup.moshi.Moshi
import adapters.JsonAdapters

object Moshior {
    val moshi: Moshi by lazy {
        Moshi.Builder().apply {
            add(JsonAdapters.Default.factory())
        }.build()
    }

    abstract class TypeHolder<T>

}
