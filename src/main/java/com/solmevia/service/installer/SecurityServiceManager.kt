/*
 * Routes each request through the shared BinderPool for the given context and reports the outcome
 * through the caller's callback rather than a return value. connect reports a Boolean, and the two
 * create methods hand out a service binder or null. destroy disconnects the pool. Exceptions are
 * logged and turned into a false or null callback.
 */
package com.solmevia.service.installer

import android.content.Context
import android.util.Log
import com.solmevia.service.binder.BinderPool
import com.solmevia.service.installer.wrapper.IVirusScanWrapper
import privacywrapper.PrivacyWrapper

object SecurityServiceManager {

    /**
     * block gets true on connection, and false on disconnection or if the pool throws; the default
     * callback ignores both.
     */
    fun connect(context: Context, block: (Boolean) -> Unit = {}) {
        try {
            BinderPool.getInstance(context).connect(
                onServiceDisConnected = { block(false) },
                onServiceConnected = { block(true) }
            )
        } catch (e: Exception) {
            Log.e(TAG, "connect error $e")
            block(false)
        }
    }


    /**
     * Once connected, passes the pool's virus-scan binder to block; on disconnection or an
     * exception it passes null, so callers must handle null.
     */
    fun createBinder(context: Context, block: (IVirusScanWrapper?) -> Unit) {
        try {
            BinderPool.getInstance(context).connect(
                onServiceDisConnected = { block(null) },
                onServiceConnected = {
                    Log.d(TAG, "onServiceConnected to createVirusScanBinder!")
                    block(it.getVirusScanBinder())
                }
            )
        } catch (e: Exception) {
            Log.e(TAG, "createBinder error $e")
            block(null)
        }
    }

    /**
     * Works like createBinder but passes the pool's privacy binder.
     */
    fun createPrivacyBinder(context: Context, block: (PrivacyWrapper?) -> Unit) {
        try {
            BinderPool.getInstance(context).connect(
                onServiceDisConnected = { block(null) },
                onServiceConnected = {
                    block(it.getPrivacyBinder())
                }
            )
        } catch (e: Exception) {
            Log.e(TAG, "createUrlDetectBinder error $e")
            block(null)
        }
    }


    /**
     * Disconnects the pool; a failure here is only logged, because there is no callback to report
     * it.
     */
    fun destroy(context: Context) {
        try {
            BinderPool.getInstance(context).disconnect()
        } catch (e: Exception) {
            Log.e(TAG, "destroy error $e")
        }
    }

    private const val TAG = "SkyPMService_SecurityServiceManager"
}
