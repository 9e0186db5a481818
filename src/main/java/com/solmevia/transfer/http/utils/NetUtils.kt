/*
 * Wi-Fi helpers. They bind the whole process to a Wi-Fi network once one is available, undo that
 * binding, and read the local and gateway IPv4 addresses from WifiManager. Addresses arrive as
 * ints with the first octet in the low byte, and intToIp turns them into dotted strings.
 */
package com.solmevia.transfer.http.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import com.solmevia.transfer.App
import com.solmevia.transfer.utils.Logger2

class NetUtils {
    companion object {
        const val TAG = "NetUtils"

        /**
         * Requests any Wi-Fi network and runs block once the process is bound to it. The returned
         * function cancels the request if it is still pending; an error from unregistering, e.g.
         * after onAvailable already did, is only logged.
         */
        fun bindWifi(block: () -> Unit): () -> Unit {
            Logger2.info(TAG, "bind wifi")
            val wifiRequest = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build()

            val cm = App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val callback = WifiNetworkCallback(cm, block)
            cm.requestNetwork(wifiRequest, callback)
            return {
                try {
                    cm.unregisterNetworkCallback(callback)
                } catch (e: Exception) {
                    Logger2.error(TAG, "unregisterNetworkCallback err")
                }
            }
        }

        class WifiNetworkCallback(
            private val cm: ConnectivityManager,
            private val block: () -> Unit
        ) : ConnectivityManager.NetworkCallback() {
            /**
             * Unregisters first so no further callbacks arrive. It then binds the process so that
             * later sockets use this network, waits 100 ms, and calls block on the callback's
             * thread.
             */
            override fun onAvailable(network: Network) {
                cm.unregisterNetworkCallback(this)
                Logger2.info(TAG, "bind wifi success")
                cm.bindProcessToNetwork(network)
                Thread.sleep(100)
                block()
            }
        }

        /**
         * True only for non-empty strings that start with "192.168".
         */
        fun isPrivateIp(addr: String): Boolean {
            return addr.isNotEmpty()
                    && addr != "0.0.0.0"
                    && addr != "127.0.0.1"
                    && addr.startsWith("192.168")
        }

        /**
         * Prefers the DHCP server address and falls back to the gateway when that is 0; returns ""
         * when dhcpInfo is null.
         */
        fun getGatewayAddress(): String {
            val wm = App.getInstance().applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            val di = wm.dhcpInfo
            if (null != di) {
                val ipNum = if (di.serverAddress == 0) di.gateway else di.serverAddress
                return intToIp(ipNum)
            }
            return ""
        }

        fun getLocalIp(): String {
            val wm = App.getInstance().applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wi = wm.getConnectionInfo()
            if (wi == null) {
                Logger2.error(TAG, "WifiInfo is null")
                return ""
            }

            // Re-reads up to 5 times, 100 ms apart, while the address is 0 or the value named
            // above, then converts whatever was read last.
            var ipNum = wi.ipAddress
            // 刚连上时可能是 127.0.0.1，重试一些次数
            var tries = 5
            while ((ipNum == 0 || ipNum == 16777343) && tries > 0) {
                ipNum = wm.getConnectionInfo().getIpAddress()
                tries--
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
            return intToIp(ipNum)
        }

        fun intToIp(addr: Int): String {
            return ((addr and 0xff).toString() + "." +
                    (addr shr 8 and 0xff) + "." +
                    (addr shr 16 and 0xff) + "." +
                    (addr shr 24 and 0xff))
        }

        /**
         * Passing null clears the process binding set by bindWifi.
         */
        fun unbindWifi() {
            val manager = App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            manager.bindProcessToNetwork(null)
        }
    }
}
