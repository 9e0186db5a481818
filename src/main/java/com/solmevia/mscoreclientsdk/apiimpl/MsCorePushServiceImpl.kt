/*
 * A singleton push service adapter, reachable only through getInstance, that holds the context
 * passed to setContext and replaces any earlier one.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import android.content.Context

import app.callback.PushService

class MsCorePushServiceImpl private constructor() : PushService {
    private var context: Context? = null

    companion object {
        private val instance: Lazy<MsCorePushServiceImpl> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                MsCorePushServiceImpl()
            }

        fun getInstance(): MsCorePushServiceImpl {
            return instance.value
        }
    }

    fun setContext(context: Context) {
        this.context = context
    }

}
