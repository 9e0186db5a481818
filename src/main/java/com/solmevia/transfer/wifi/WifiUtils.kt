/*
 * Helpers for Wi-Fi state and SSID checks; no state is shared between calls, and each call looks
 * up its system services afresh. checkAndOpenWifi makes sure Wi-Fi is on before running a caller's
 * Runnable. On Android Q and later, when Wi-Fi is off, it tries PriProxyUtils and then WifiManager
 * to enable it. It then either runs the Runnable at once or hands off to
 * nativeBridge.openWifiPanel, whose callback posts the Runnable through the Handler or schedules a
 * single recheck in checkWifiEnabledLater. The SSID helpers account for the platform reporting
 * SSIDs wrapped in double quotes: stripSsidQuotes removes them, while findConfigBySsid and
 * isConnectedToSsid add them before comparing.
 */
package com.solmevia.transfer.wifi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.hotspot.PriProxyUtils
import com.solmevia.transfer.App
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.Logger2

class WifiUtils {

    companion object {

        private const val TAG = "WifiUtils"

        /**
         * The Runnable may run at once on the caller's thread, later on the Handler's thread, or
         * never, if Wi-Fi is still off after the delayed recheck. Below Q, when Wi-Fi is already
         * on, or when the WifiManager lookup is null, it runs immediately with no attempt to
         * enable Wi-Fi.
         */
        fun checkAndOpenWifi(context: Context, handler: Handler, runnable: Runnable) {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (wifiManager != null && !wifiManager.isWifiEnabled) {
                    // WifiManager.setWifiEnabled is tried only when the PriProxyUtils call returns
                    // false.
                    var bOpenWifi = PriProxyUtils.setWifiEnabled(true)
                    if (!bOpenWifi) {
                        bOpenWifi = wifiManager.setWifiEnabled(true)
                    }
                    // Only when AppFeatures.isSamsung is true and an enable call reported success
                    // does the Runnable run directly; otherwise it goes through the panel path,
                    // even if enabling succeeded.
                    if (AppFeatures.isSamsung && bOpenWifi) {
                        Logger2.i(TAG, "nio enableWifi=$bOpenWifi")
                        runnable.run()
                    } else {
                        Logger2.i(TAG, "open wifi on Q at other branch, send action")
                        // 系统弹出窗
                        val nativeBridge = App.getInstance().nativeBridge
                        // If nativeBridge is null, nothing is scheduled and the Runnable never
                        // runs. The callback's Boolean is ignored, and Wi-Fi state is read again
                        // from the WifiManager instead.
                        nativeBridge?.openWifiPanel { _: Boolean ->
                            val wifiManager1 =
                                context.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                            if (wifiManager1 != null && wifiManager1.isWifiEnabled) {
                                Logger2.i(TAG, "open wifi action call back")
                                val wifiState = wifiManager.wifiState
                                // The Runnable is posted only for the ENABLING or ENABLED states;
                                // any other state ends the callback without further action.
                                if (wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED) {
                                    handler.post(runnable)
                                }

                            } else {
                                Logger2.i(TAG, "not open wifi, check after a while")
                                // This is the only retry: after 3000 ms checkWifiEnabledLater
                                // either runs the Runnable or just logs, so the Runnable is
                                // dropped if Wi-Fi is still off.
                                handler.postDelayed({ checkWifiEnabledLater(context, runnable) }, 3000)
                            }
                        }
                    }
                } else {

                    runnable.run()
                }
            } else {
                runnable.run()
            }
        }




        /**
         * Invoked from the lambda posted on the Handler, so the Runnable runs on that Handler's
         * thread.
         */
        private fun checkWifiEnabledLater(context: Context, runnable: Runnable) {
            val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            if (wifiManager != null && wifiManager.isWifiEnabled) {
                Logger2.i(TAG, "not open wifi, but opened for a while")
                runnable.run()
            } else {
                Logger2.i(TAG, "not open wifi, wifi still close")
            }
        }

        /**
         * Returns "" for null or empty input. Example: "\"Home\"" becomes Home, and "\"\"" becomes
         * an empty string. A value quoted at only one end is returned unchanged.
         */
        fun stripSsidQuotes(ssid: String?): String {
            var ssid = ssid
            if (ssid == null || TextUtils.isEmpty(ssid)) {
                return ""
            }

            // The length check keeps a lone quote character, which both starts and ends with a
            // quote, from being stripped.
            if (ssid.length >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length - 1)
                Logger2.i(TAG, "fixed SSID:$ssid")
            }


            return ssid
        }

        /**
         * Returns null without fine location permission, when the configured list is null, or when
         * nothing matches; with duplicate SSIDs the first match wins. Example: ssid Home matches a
         * config whose SSID is "\"Home\"".
         */
        fun findConfigBySsid(context: Context, ssid: String): WifiConfiguration? {
            val wifiManager =
                context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            var result = false
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                Logger2.i(TAG, "getCfgBySsid no fine location permission")
                return null
            }

            val configuredNetworks: List<WifiConfiguration>? = wifiManager.configuredNetworks
            if (configuredNetworks != null) {
                for (config in configuredNetworks) {
                    result = config.SSID == String.format("\"%s\"", ssid)
                    if (result) {
                        return config
                    }
                }
            }

            return null
        }

        /**
         * Returns null only for a null manager; otherwise it logs and returns the connectionInfo
         * object.
         */
        fun getCurrentWifiInfo(wifiManager: WifiManager?): WifiInfo? {
            if (wifiManager == null) {
                return null
            }

            val wifiInfo = wifiManager.connectionInfo
            Logger2.i(TAG, "current WifiInfo: SSID:" + wifiInfo.ssid + ", RSSI:" + wifiInfo.rssi + ", Frequency:" + wifiInfo.frequency)
            return wifiInfo
        }

        fun canDrawOverlays(context: Context): Boolean {
            return Settings.canDrawOverlays(context)
        }

        /**
         * Returns true only when ConnectivityManager reports a connected Wi-Fi network and the
         * current SSID equals the argument wrapped in quotes; every other path logs and returns
         * false.
         */
        fun isConnectedToSsid(context: Context, ssid: String): Boolean {
            if (TextUtils.isEmpty(ssid)) {
                Logger2.i(TAG, "SSID is empty.")
                return false
            }

            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivityManager != null) {
                // This asks about the Wi-Fi network specifically, not about the default network.
                val currentNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                Logger2.i(TAG, "currentNetworkInfo: ${currentNetworkInfo.toString()}")

                if (currentNetworkInfo != null &&
                    currentNetworkInfo.isConnected) {
                    val wifiManager = context.applicationContext
                        .getSystemService(Context.WIFI_SERVICE) as WifiManager?
                    if (wifiManager != null) {
                        val wifiInfo = wifiManager.connectionInfo
                        Logger2.i(TAG,
                            "currentWifiInfo: SSID:" + wifiInfo.ssid +
                                    ", RSSI:" + wifiInfo.rssi +
                                    ", Frequency:" + wifiInfo.frequency +
                                    ", Supplicant state:" + wifiInfo.supplicantState
                        )
                        if (wifiInfo.ssid != null) {
                            // Example: Office becomes "\"Office\"", which equals
                            // connectionInfo.ssid while connected to Office; an argument that
                            // already carries quotes would end up double-quoted and not match.
                            val fixedSsid = "\"" + ssid + "\""
                            Logger2.i(TAG,"fixed ssid:$fixedSsid")
                            Logger2.i(TAG, "currentWifiInfo ssid:" + wifiInfo.ssid)
                            if (fixedSsid == wifiInfo.ssid) {
                                return true
                            }
                        }
                    } else {
                        Logger2.i(TAG, "WifiManager is null")
                    }
                }
            }else{
                Logger2.i(TAG, "ConnectivityManager is null")
            }
            return false
        }

        /**
         * Opens the system Wi-Fi settings screen; its result returns to the activity's
         * onActivityResult with request code 10088.
         */
        fun openWifiSettings(activity: Activity) {
            activity.startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), 10088)
        }
    }
}
