/*
 * Starts and stops an Android local-only hotspot and reports failures as HOTSPOT_FAIL events
 * carrying an ApFailResult code. openHotspot only checks permissions and issues the request. The
 * system later calls the anonymous callback, which stores the reservation, publishes the SSID to
 * ApManager and passes SSID and password to the caller. closeHotspot releases that reservation,
 * the handle this object holds for ending the hotspot.
 */
package app.hotspot

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.wifi.WifiManager
import android.net.wifi.WifiManager.LocalOnlyHotspotCallback
import android.net.wifi.WifiManager.LocalOnlyHotspotReservation
import android.os.Build
import androidx.core.content.ContextCompat
import com.solmevia.transfer.App
import com.solmevia.transfer.ap.ApFailResult
import com.solmevia.transfer.newphone.NewPhoneEvent
import com.solmevia.transfer.newphone.NewPhoneStateMgr
import com.solmevia.transfer.utils.Logger2

object Hotspot2GProxy {
    /**
     * Set only in onStarted; null means this object holds no hotspot.
     */
    private var reservation: LocalOnlyHotspotReservation? = null

    fun closeHotspot() {
        Logger2.d("ApProxy2G", "close2GAp")
        if (reservation != null) {
            reservation!!.close()
            reservation = null
        }
    }

    fun openHotspot(onCreateAp: ((String, String) -> Unit)?): Boolean {
        Logger2.d("ApProxy2G", "open2GAp")

        val app = App.getInstance()

        //先关闭已有的热点
        reservation?.close()

        var existNeccessaryPermission = true
        var errorType = 0
        val wifiManager = app.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Android 13 and later need NEARBY_WIFI_DEVICES, while older versions need
        // ACCESS_FINE_LOCATION. Error code 3 or 2 tells the two cases apart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    app, Manifest.permission.NEARBY_WIFI_DEVICES
                ) != PERMISSION_GRANTED
            ) {
                Logger2.w("ApProxy2G", "above 13, but no nearby permission")
                existNeccessaryPermission = false
                errorType = 3
            }
        } else if (ContextCompat.checkSelfPermission(
                app, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PERMISSION_GRANTED
        ) {
            Logger2.w("ApProxy2G", "below 13, but no fine location permission")
            existNeccessaryPermission = false
            errorType = 2
        }

        // Without permission no request is made, and returning false lets ApManager record the 2G
        // hotspot as not open.
        if (!existNeccessaryPermission) {
            val event = NewPhoneEvent.HOTSPOT_FAIL
            NewPhoneStateMgr.newPhoneStateMgr
                .sendEvent(event.ordinal, ApFailResult(errorType, "no location or nearby permission"))
            return false
        }

        wifiManager.startLocalOnlyHotspot(object : LocalOnlyHotspotCallback() {
            // A failure to start is reported as code 4 together with the system's reason.
            override fun onFailed(reason: Int) {
                super.onFailed(reason)
                Logger2.w("ApProxy2G", "LocalOnlyHotspot onFailed $reason")
                val event = NewPhoneEvent.HOTSPOT_FAIL
                NewPhoneStateMgr.newPhoneStateMgr
                    .sendEvent(event.ordinal, ApFailResult(4, "LocalOnlyHotspot onFailed, $reason"))
            }

            // Replaces any earlier reservation reference. SSID and password come from
            // SoftApConfiguration on Android 11 and later and from WifiConfiguration before that.
            // A missing value becomes an empty string.
            override fun onStarted(newReservation: LocalOnlyHotspotReservation) {
                Logger2.d("ApProxy2G", "LocalOnlyHotspot onStarted")
                reservation = newReservation

                val ssid: String
                val pwd: String

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ssid = newReservation.softApConfiguration.ssid ?: ""
                    pwd = newReservation.softApConfiguration.passphrase ?: ""
                } else {
                    ssid = newReservation.wifiConfiguration?.SSID ?: ""
                    pwd = newReservation.wifiConfiguration?.preSharedKey?:""
                }
                ApManager.setCurrentSsid(ssid)
                onCreateAp?.invoke(ssid, pwd)
            }

            // A stop by the system is also reported as HOTSPOT_FAIL, with code 1.
            override fun onStopped() {
                super.onStopped()
                Logger2.w("ApProxy2G", "LocalOnlyHotspot onStopped")
                val event = NewPhoneEvent.HOTSPOT_FAIL
                NewPhoneStateMgr.newPhoneStateMgr
                    .sendEvent(event.ordinal, ApFailResult(1, "LocalOnlyHotspot onStopped"))
            }
        }, null)
        // True means only that the request was issued; success or failure arrives later through
        // the callback.
        return true
    }
}
