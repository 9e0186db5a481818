/*
 * Reports the kind of the active network as a string, through a single lazily created instance.
 */
package com.solmevia.skyupdate.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.log.LogFacade

class NetworkParserUtils {
    private val tag = this::class.java.simpleName
    companion object{
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls share one instance.
         */
        private val parserLazy = lazy { NetworkParserUtils() }
        fun getInstance() = parserLazy.value
    }

    private fun getActiveNetworkInfo2(context: Context): NetworkInfo? {
        // Looks up the service from the application context rather than the context passed in.
        val connManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connManager.activeNetworkInfo
    }

    /**
     * Get the type of the active network.
     *
     * @param context used to get the networkInfo
     * @return "wifi", "mobile", "none" or "no_network"
     */
    fun getNetworkType(context: Context): String {
        // Stays "no_network" when there is no active network or the lookup throws. Network types
        // other than Wi-Fi and mobile map to "none".
        var networkName = "no_network"
        try {
            val networkInfo = getActiveNetworkInfo2(context)
            LogFacade.debug(tag,"network type is $networkInfo")
            if (networkInfo != null) {
                when (networkInfo.type) {
                    ConnectivityManager.TYPE_WIFI -> networkName = "wifi"
                    ConnectivityManager.TYPE_MOBILE -> {
                        networkName = "mobile"
                    }
                    else -> networkName = "none"

                }
            }
        } catch (e: Exception) {
            LogFacade.error(tag,"getNetworkDetail error " + e + " ")
        }
        return networkName
    }
}
