/*
 * Reports whether any network interface that is up has a name containing one of a fixed set of VPN
 * or tunnel markers.
 */
package app.dalsafen

import java.net.NetworkInterface
import java.util.Collections

class VpnDetector {
    companion object {
        fun isVpnActive(): Boolean {
            try {
                val ifaces = Collections.list(NetworkInterface.getNetworkInterfaces())
                for (iface in ifaces) {
                    for (keyWord in arrayOf("tap", "tun", "ppp", "ipsec", "utun")) {
                        // This is a substring match, so "tun0" and "utun3" both count. Any
                        // exception while listing interfaces falls through to false.
                        if (iface.isUp && iface.name.contains(keyWord)) {
                            return true
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return false
        }
    }
}
