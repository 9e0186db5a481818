/*
 * Keeps at most one hotspot open. It prefers the 5G path when the proxy service package is
 * installed and falls back to a local-only 2G hotspot. The two flags record which path claimed the
 * hotspot and gate both openAp and closeAp. The proxies write the SSID through setCurrentSsid once
 * a hotspot actually starts.
 */
package app.hotspot

import com.solmevia.transfer.App
import com.solmevia.transfer.provider.TransferStateProvider
import com.solmevia.transfer.statistics.DtCollectUtl
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PackageUtil

object ApManager {
    private var is2GOpen = false
    private var is5GOpen = false
    private var currentSsid = ""

    fun openAp(
        ssid: String, pwd: String, bw160: Boolean = false, onCreateAp: ((String, String) -> Unit)? = null
    ) {
        Logger2.d("ApMgr", "invoke openAp")
        // A second openAp while either flag is set is ignored, so closeAp must run first.
        if (!is2GOpen && !is5GOpen) {
            currentSsid = ""
            is2GOpen = false
            is5GOpen = false

            if (PackageUtil.isPackageInstalled("com.solmevia.privproxyservice")) {
                is5GOpen = Hotspot5GProxy.openAndWait(ssid, pwd, bw160, onCreateAp)
            } else {
                Logger2.w("ApMgr", "privproxyservice no install")
            }

            if (!is5GOpen) {
                is2GOpen = Hotspot2GProxy.openHotspot(onCreateAp)
            }

            DtCollectUtl.updateApProperty(is5GOpen, bw160, is2GOpen)
            // For 2G the flag is already true once the request is accepted, before the hotspot has
            // started.
            if (is2GOpen || is5GOpen) {
                TransferStateProvider.setApState(true)
            }
        } else {
            Logger2.d("ApMgr", "already open ap, ignore")
        }
    }

    fun closeAp() {
        if (is2GOpen || is5GOpen) {

            if (is2GOpen) {
                Hotspot2GProxy.closeHotspot()
                is2GOpen = false
            }
            if (is5GOpen) {
                Hotspot5GProxy.close5GAp()
                is5GOpen = false
            }

            TransferStateProvider.setApState(false)

            currentSsid = ""
        }
    }

    /** 5G 热点开启时直接注销广播接收器 */
    fun close5GIfOpen() {
        // Only drops the 5G broadcast receiver. The flag stays true, so a later closeAp still
        // shuts the 5G hotspot.
        if (is5GOpen) {
            Hotspot5GProxy.unregisterReceiver(App.getInstance())
        }
    }

    fun setCurrentSsid(s: String) {
        currentSsid = s
    }

    fun getCurrentSsid() = currentSsid

}
