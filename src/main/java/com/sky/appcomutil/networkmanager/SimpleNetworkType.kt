/*
 * Coarse kinds of network connection, from unknown and Wi-Fi to mobile generations 2G through 5G.
 */
package com.sky.appcomutil.networkmanager

enum class SimpleNetworkType {
    UN_KNOWN,
    WIFI,
    OTHER,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    MOBILE_5G,
}
