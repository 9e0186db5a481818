/*
 * Holds a read-only network snapshot with equals and hashCode over all three fields, so snapshots
 * with the same availability, type and Wi-Fi flag compare equal. The defaults (unavailable,
 * UN_KNOWN, not Wi-Fi) are what getNetworkInfo returns when ConnectivityManager is missing.
 */
package network

import com.sky.appcomutil.networkmanager.SimpleNetworkType

class SimpleNetworkInfo(networkAvailable:Boolean = false,type: SimpleNetworkType = SimpleNetworkType.UN_KNOWN,isWifi:Boolean = false) {
    /**
     * Set by getNetworkInfo from hasActiveNetwork.
     */
    val networkAvailable: Boolean = networkAvailable

    /**
     * 网络类型
     */
    val type: SimpleNetworkType = type

    /**
     * 当前网络是否为 Wi-Fi
     */
    val isWifi: Boolean = isWifi


    override fun toString(): String {
        return "SimpleNetworkInfo(networkAvailable=$networkAvailable, type=$type, isWifi=$isWifi)"
    }

    /**
     * Example: available true and isWifi true give (31 + type.hashCode()) * 31 + 1.
     */
    override fun hashCode(): Int {
        var result = if (networkAvailable) 1 else 0
        result = 31 * result + type.hashCode()
        result = 31 * result + if (isWifi) 1 else 0
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SimpleNetworkInfo) return false

        if (networkAvailable != other.networkAvailable) return false
        if (type != other.type) return false
        if (isWifi != other.isWifi) return false

        return true
    }
}
