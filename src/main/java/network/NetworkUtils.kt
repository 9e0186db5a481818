/*
 * Derives a SimpleNetworkInfo from ConnectivityManager. getNetworkInfo first asks hasActiveNetwork
 * whether the active network uses a counted transport and asks isWifiActive whether it is Wi-Fi.
 * It then classifies the network as WIFI, a mobile generation, OTHER or UN_KNOWN. Wi-Fi detection
 * uses NetworkCapabilities, while the mobile generation comes from the legacy activeNetworkInfo
 * subtype mapped through toSimpleNetworkType.
 */
package network

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import com.sky.appcomutil.networkmanager.SimpleNetworkType

// TelephonyManager.NETWORK_TYPE_LTE_CA, hidden in the SDK
private const val NETWORK_TYPE_LTE_CA = 19

/**
 * Maps TelephonyManager network-type constants onto 2G, 3G, 4G and 5G buckets;
 * NETWORK_TYPE_UNKNOWN and every unlisted value become OTHER. Example: NETWORK_TYPE_HSPAP maps to
 * MOBILE_3G, and 19 maps to MOBILE_4G.
 */
fun toSimpleNetworkType(netWorkType: Int): SimpleNetworkType{
    return when(netWorkType){
        /**
         * 蜂窝网络2G
         */
        TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> SimpleNetworkType.MOBILE_2G

        /**
         * 蜂窝网络3G
         */
        TelephonyManager.NETWORK_TYPE_UMTS , TelephonyManager.NETWORK_TYPE_EVDO_0 , TelephonyManager.NETWORK_TYPE_EVDO_A ,TelephonyManager.NETWORK_TYPE_HSDPA ,TelephonyManager.NETWORK_TYPE_HSUPA ,TelephonyManager.NETWORK_TYPE_HSPA,TelephonyManager.NETWORK_TYPE_EVDO_B,TelephonyManager.NETWORK_TYPE_EHRPD,TelephonyManager.NETWORK_TYPE_HSPAP -> SimpleNetworkType.MOBILE_3G
        /**
         * 蜂窝网络4G
         */
        TelephonyManager.NETWORK_TYPE_LTE  , NETWORK_TYPE_LTE_CA -> SimpleNetworkType.MOBILE_4G

        /**
         * 蜂窝网络5G
         */
        TelephonyManager.NETWORK_TYPE_NR -> SimpleNetworkType.MOBILE_5G

        /**
         * 其他类型
         */
       TelephonyManager.NETWORK_TYPE_UNKNOWN -> SimpleNetworkType.OTHER
        else -> {
            SimpleNetworkType.OTHER
        }
    }
}
/**
 * Without active network info, the subtype falls back to NETWORK_TYPE_UNKNOWN, so the result is
 * OTHER.
 */
fun getSimpleNetworkType(connectivityManager: ConnectivityManager): SimpleNetworkType{
    if(connectivityManager.activeNetworkInfo?.type?.equals(ConnectivityManager.TYPE_WIFI) == true){
        return SimpleNetworkType.WIFI
    }else{
        return toSimpleNetworkType(connectivityManager.activeNetworkInfo?.subtype ?: TelephonyManager.NETWORK_TYPE_UNKNOWN)
    }
}


/**
 * 获取网络信息，该方法目前仅在注册后调用,在其他地方同步调用注意线程问题
 */
fun getNetworkInfo(application: Application): SimpleNetworkInfo {
    val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return SimpleNetworkInfo()

    // Wi-Fi takes precedence, an available non-Wi-Fi network is classified by subtype, and no
    // network gives UN_KNOWN. Example: on LTE the result is networkAvailable true, MOBILE_4G and
    // isWifi false.
    val networkAvailable = hasActiveNetwork(connectivityManager)
    val isWifi = isWifiActive(connectivityManager)
    val networkType = if (isWifi) {
        SimpleNetworkType.WIFI
    }  else  if(networkAvailable){
        getSimpleNetworkType(connectivityManager)
    } else{
        SimpleNetworkType.UN_KNOWN
    }
    // isWifi is passed positionally as the third constructor argument.
    return SimpleNetworkInfo(
        networkAvailable = networkAvailable, type = networkType, isWifi
    )
}



/**
 * 当前有可用网络
 *
 * @param connectivityManager   网络系统服务
 */
fun hasActiveNetwork(connectivityManager: ConnectivityManager): Boolean {
    // Returns false with no active network or no capabilities, and also when the only transports
    // are other than Wi-Fi, cellular, Ethernet or Bluetooth.
    val activeNetwork: Network = connectivityManager.activeNetwork ?: return false
    val capabilities =
        connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
}

/**
 * Wi-Fi 是否可用
 *
 * @param connectivityManager   网络系统服务
 */
fun isWifiActive(connectivityManager: ConnectivityManager): Boolean {
    val activeNetwork: Network = connectivityManager.activeNetwork ?: return false
    val capabilities =
        connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
    // Uses capabilities, so it can disagree with the legacy type check in getSimpleNetworkType.
    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
}
