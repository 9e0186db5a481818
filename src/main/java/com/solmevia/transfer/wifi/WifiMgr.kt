/*
 * Joins a Wi-Fi hotspot from an SSID and passphrase and reports the outcome to OldPhoneStateMgr as
 * CONNECT_AP_SUCCESS, RECONNECT_AP or CONNECT_AP_FAIL events. connectWifi stores the target in
 * shared singleton fields and hands the work to one HandlerThread, which checks for an existing
 * connection, opens Wi-Fi, then either retries addNetwork/enableNetwork every 10 s or requests the
 * network through a WifiNetworkSpecifier. In manual mode nothing is added; success comes from
 * Wi-Fi broadcasts or a foreground event, bounded by a timeout. Receiver, network callback and
 * retry runnable all converge on onTargetWifiConnectSuccess, and disconnectAndReset tears down
 * everything connectWifi set up.
 */
package com.solmevia.transfer.wifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Parcelable
import android.text.TextUtils
import com.solmevia.transfer.App
import com.solmevia.transfer.http.client.ReqMgr
import com.solmevia.transfer.oldphone.OldPhoneEvent
import com.solmevia.transfer.oldphone.OldPhoneStateMgr
import com.solmevia.transfer.utils.Logger2
import app.event.ForegroundEvent
import app.model.ApInfo
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All fields are shared by the singleton, so only one connection attempt is tracked at a time; a
 * new connectWifi overwrites the target and counters of the previous one.
 */
object WifiMgr {

    private const val TAG = "WifiMgr"

    private var wifiReceiver: WifiStateReceiver? = null
    private var ssid = ""
    private var pwd = ""
    /**
     * In manual mode handleWifiConnected does not compare SSIDs; any connected network is accepted
     * once the connection probe passes.
     */
    private var manualMode = false

    /**
     * Set back to false by connectWifi and flipped once by compareAndSet in
     * onTargetWifiConnectSuccess, so only the first of the racing success paths reports per
     * attempt.
     */
    @Volatile
    private var connectDone = AtomicBoolean(false)

    /**
     * Carries every retry and timeout runnable; removeCallbacksAndMessages(null) on success or
     * reset cancels whatever is still pending.
     */
    private var connectHandler: Handler? = null
    private var connectThread: HandlerThread? = null

    /**
     * Number of 10-second addNetwork rounds derived from the timeout; zero sends onWifiOpened
     * straight to connectWifiQ.
     */
    private var maxAttempts = 0
    private var attemptCount = 0

    /**
     * Chooses what happens when the addNetwork rounds run out: fall back to connectWifiQ, or only
     * log and stop.
     */
    private var needConnectQWhenTimeout = true

    /**
     * At most one outstanding requestNetwork callback; connectWifiQ and disconnectWifi unregister
     * it before clearing it.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    fun connectWifi(ssid: String, pwd: String, timeoutMs: Long = 20000L, need_ConnectQ_WhenTimeout: Boolean = true, manual: Boolean = false) {
        Logger2.info(TAG, "invoke connectWifi, ssid:$ssid , timeoutMs=$timeoutMs, need_ConnectQ_WhenTimeout=$need_ConnectQ_WhenTimeout, manual=$manual")
        this.ssid = ssid
        this.pwd = pwd
        this.manualMode = manual
        connectDone.set(false)
        // Integer division truncates: 20000 gives 2 rounds, 25000 also gives 2, and anything under
        // 10000 gives 0.
        maxAttempts = (timeoutMs / 10000L).toInt()
        attemptCount = 0
        needConnectQWhenTimeout = need_ConnectQ_WhenTimeout

        val app = App.instance
        // Stays disabled for the whole attempt; only disconnectAndReset turns it back on, the
        // success path does not.
        app.isDataUploadEnabled = false

        // Created lazily and reused by later calls until disconnectAndReset quits it and clears
        // the reference.
        if (connectHandler == null) {
            val ht = HandlerThread("ConnectWifi")
            ht.start()
            connectHandler = Handler(ht.looper)
            connectThread = ht
        }

        if (manual) {
            Logger2.info(TAG, "wait manual connect")
            registerWifiReceiver(app)
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }

            Logger2.info(TAG, "schedule manualTimeout with 10 min")
            // A later foreground event posts the same runnable again with one minute, so whichever
            // delay ends first reports the failure unless success clears the handler.
            connectHandler?.postDelayed(manualTimeoutRunnable, 10 * 60 * 1000L)
            return
        }

        val handler = connectHandler
        if (handler != null) {
            // Connection work runs on the ConnectWifi thread rather than the caller's.
            handler.post {
                connectWifiInternal(app, ssid, handler)
            }
        }
    }

    /** Leaves the current hotspot and joins apInfo, reporting as connectWifi does. */
    fun switchAP(apInfo: ApInfo, timeoutMs: Long?) {
        // Resetting first quits the old handler thread and drops the old network, so connectWifi
        // starts a fresh thread with the default non-manual settings.
        disconnectAndReset()
        connectWifi(apInfo.ssid ?: "", apInfo.pwd ?: "", timeoutMs ?: 20000L)
    }

    private fun connectWifiInternal(app: App, ssid: String, handler: Handler) {
        // Already on the target: report success straight away without registering the receiver.
        if (WifiUtils.isConnectedToSsid(app, ssid)) {
            Logger2.verbose(TAG, "connectWifi, is Already Connect")
            onTargetWifiConnectSuccess()
            return
        }

        WifiUtils.checkAndOpenWifi(app, handler) {
            onWifiOpened(app)
        }
    }

    private fun onWifiOpened(app: App) {
        Logger2.info(TAG, "wifi is opened now")
        // From API 29, without addNetwork rights (see canUseAddNetwork), or with zero rounds, use
        // the specifier request; otherwise make the first addNetwork round and check again in 10
        // s.
        if ((Build.VERSION.SDK_INT >= 29 && !WifiUtils.canUseAddNetwork(app)) || maxAttempts <= 0) {
            connectWifiQ()
        } else {
            connectWifiP()
            connectHandler?.postDelayed(reconnectWifiPRunnable, 10000L)
        }
    }

    /**
     * Each run probes with ReqMgr.testConnSync on the handler thread. With maxAttempts 2: round 1
     * in onWifiOpened, probe fails at 10 s so round 2, probe fails at 20 s with attemptCount 2, so
     * it falls back or gives up.
     */
    private val reconnectWifiPRunnable: Runnable = object : Runnable {
        override fun run() {
            Logger2.info(TAG, "---reconnectWifiPRunnable---")
            if (ReqMgr.testConnSync()) {
                // The probe just passed, so success skips the second, delayed probe.
                onTargetWifiConnectSuccess(true)
                return
            }

            if (attemptCount < maxAttempts) {
                connectWifiP()
                connectHandler?.postDelayed(this, 10000L)
            } else if (needConnectQWhenTimeout) {
                Logger2.warn(TAG, "connectWifiP timeout, try connectWifiQ")
                connectWifiQ()
            } else {
                Logger2.warn(TAG, "connectWifiP timeout, abandon")
            }
        }
    }

    /**
     * Builds a WPA-PSK configuration and tries up to 5 addNetwork/enableNetwork pairs, returning
     * true on the first enableNetwork that succeeds; the receiver registered here is what actually
     * detects the connection.
     */
    private fun connectWifiP(): Boolean {
        Logger2.info(TAG, "connectWifiP")
        attemptCount++
        val app = App.instance
        registerWifiReceiver(app)

        val wm = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val conf = WifiConfiguration().apply {
            // WifiConfiguration takes ASCII SSIDs and keys wrapped in double quotes.
            SSID = "\"$ssid\""
            preSharedKey = "\"$pwd\""
            allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
            allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
            allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
            allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
        }

        var retry = 0
        var result = false
        do {
            val networkId = wm.addNetwork(conf)
            Logger2.info(TAG, "add Network returned $networkId")
            // When addNetwork fails, the pause grows with retry: 0, 200, 400, 600, then 800 ms.
            if (networkId <= -1) {
                try {
                    Thread.sleep(200L * retry)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }

            result = wm.enableNetwork(networkId, true)
            Logger2.info(TAG, "enableNetwork, result=$result")

            if (result) return true
            retry++
        } while (retry < 5)

        return result
    }

    /**
     * Posted by connectWifiQ with three minutes; it fires only if no success has cleared the
     * handler by then.
     */
    private val connectPTimeoutRunnable: Runnable = Runnable {
        Logger2.error(TAG, "connect P timeout")
        OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.CONNECT_AP_FAIL.ordinal)
        disconnectAndReset()
    }

    /**
     * On availability the whole process is bound to the hotspot, so later sockets use it even
     * though it was requested without internet capability.
     */
    private class WifiNetworkCallback(private val cm: ConnectivityManager) : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            cm.bindProcessToNetwork(network)
            Logger2.info(TAG, "onAvailable, $network")
            onTargetWifiConnectSuccess()
        }

        override fun onUnavailable() {
            Logger2.error(TAG, "onUnavailable")
            OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.CONNECT_AP_FAIL.ordinal)
            disconnectAndReset()
        }
    }

    private fun connectWifiQ() {
        Logger2.info(TAG, "connectWifiQ")
        // Posted before the API check, so below 29 the attempt ends with CONNECT_AP_FAIL after
        // three minutes.
        connectHandler?.postDelayed(connectPTimeoutRunnable, 3 * 60 * 1000L)
        // Drops any earlier request so only one callback is registered at a time.
        networkCallback?.let {
            (App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).unregisterNetworkCallback(it)
        }
        networkCallback = null

        if (Build.VERSION.SDK_INT < 29) {
            Logger2.error(TAG, "connectWifiQ fail, below 29")
            return
        }

        // Only a WPA2 passphrase is set, so the hotspot must use WPA2-Personal.
        val specifier = WifiNetworkSpecifier.Builder()
            .setSsid(ssid)
            .setWpa2Passphrase(pwd)
            .build()

        // The requested wifi network does not need to provide internet access
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier)
            .build()

        val cm = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = WifiNetworkCallback(cm)
        networkCallback = callback
        // No timeout is passed here; failure arrives through onUnavailable or
        // connectPTimeoutRunnable.
        cm.requestNetwork(request, callback)
    }

    /**
     * Each step checks for null or registration first, so a second call mostly just logs. ssid is
     * not cleared, so disconnectWifi still targets the last hotspot.
     */
    fun disconnectAndReset() {
        Logger2.info(TAG, "disconnectAndReset")
        val app = App.instance
        app.isDataUploadEnabled = true

        disconnectWifi()
        unregisterWifiReceiver(app)

        // This is also reached from runnables running on this handler's own thread; quitSafely
        // lets the running message finish before the looper stops.
        connectHandler?.removeCallbacksAndMessages(null)
        connectHandler = null
        connectThread?.quitSafely()
        connectThread = null

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun disconnectWifi() {
        val app = App.instance
        // Only a saved configuration matching the target SSID is removed; saveConfiguration
        // persists its removal.
        if (!TextUtils.isEmpty(ssid)) {
            val wm = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val conf = WifiUtils.findConfigBySsid(app, ssid)
            if (conf != null) {
                Logger2.info(TAG, "disconnectWifi by existing wificonfig")
                wm.disableNetwork(conf.networkId)
                wm.removeNetwork(conf.networkId)
                wm.saveConfiguration()
            }
        }

        if (networkCallback != null) {
            Logger2.info(TAG, "disconnectWifi by existing callback")
            val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            cm.unregisterNetworkCallback(networkCallback!!)
            // Returns process traffic to the default network after the specifier request is
            // released.
            cm.bindProcessToNetwork(null)
            networkCallback = null
        }
    }

    /**
     * Posted by connectWifi in manual mode and again by onForegroundEvent.
     */
    private val manualTimeoutRunnable: Runnable = Runnable {
        Logger2.error(TAG, "manual timeout")
        OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.CONNECT_AP_FAIL.ordinal)
        disconnectAndReset()
    }

    /**
     * Fires on a background thread. Unregistering first means only the first return to the
     * foreground during a manual wait is handled; the immediate probe can end the wait before the
     * one-minute timeout.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onForegroundEvent(event: ForegroundEvent) {
        if (event.foreground && manualMode && !connectDone.get()) {
            EventBus.getDefault().unregister(this)
            Logger2.info(TAG, "schedule manualTimeout with 1 min")
            connectHandler?.postDelayed(manualTimeoutRunnable, 60000L)
            if (ReqMgr.testConnSync()) {
                onTargetWifiConnectSuccess(true)
            }
        }
    }

    /**
     * skipTest is true when the caller has already probed. Otherwise a coroutine waits 1 s and
     * probes; a failed probe sends RECONNECT_AP, and connectDone stays true until the next
     * connectWifi.
     */
    private fun onTargetWifiConnectSuccess(skipTest: Boolean = false) {
        if (connectDone.compareAndSet(false, true)) {
            Logger2.info(TAG, "onTargetWifiConnectSuccess, skipTest=$skipTest")
            unregisterWifiReceiver(App.instance)
            // Cancels the retry runnable and every pending timeout.
            connectHandler?.removeCallbacksAndMessages(null)

            if (skipTest) {
                OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.CONNECT_AP_SUCCESS.ordinal)
            } else {
                GlobalScope.launch {
                    delay(1000)
                    if (ReqMgr.testConnSync()) {
                        OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.CONNECT_AP_SUCCESS.ordinal)
                    } else {
                        OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.RECONNECT_AP.ordinal)
                    }
                }
            }
        }
    }

    /**
     * Registered at most once; these strings are the values of
     * WifiManager.NETWORK_STATE_CHANGED_ACTION and ConnectivityManager.CONNECTIVITY_ACTION that
     * onReceive compares against.
     */
    private fun registerWifiReceiver(c: Context) {
        if (wifiReceiver == null) {
            Logger2.info(TAG, "registerWifiReceiver")
            wifiReceiver = WifiStateReceiver()
            val filter = IntentFilter().apply {
                addAction("android.net.wifi.STATE_CHANGE")
                addAction("android.net.conn.CONNECTIVITY_CHANGE")
            }
            c.registerReceiver(wifiReceiver, filter)
        }
    }

    private fun unregisterWifiReceiver(c: Context) {
        if (wifiReceiver != null) {
            Logger2.info(TAG, "unregisterWifiReceiver")
            try {
                c.unregisterReceiver(wifiReceiver)
            } catch (ignored: Exception) {}
            wifiReceiver = null
        }
    }

    /**
     * Turns connectivity and network-state broadcasts into a connected SSID for
     * handleWifiConnected; initial sticky broadcasts delivered at registration are ignored so a
     * stale state is not taken as a new connection.
     */
    private class WifiStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            val wm = App.instance.getSystemService(Context.WIFI_SERVICE) as WifiManager?
            val wifiState = (wm?.wifiState ?: WifiManager.WIFI_STATE_UNKNOWN)

            Logger2.verbose(TAG, "onReceive, action:$action, isInitialSticky:${isInitialStickyBroadcast}, wifiState:$wifiState")

            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == action) {
                return
            }

            var wifiSSID: String? = null
            // Connectivity broadcasts and sticky ones take this branch; non-sticky network-state
            // changes take the else branch.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION != action || isInitialStickyBroadcast) {
                if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                    val info = intent.getParcelableExtra<Parcelable>(WifiManager.EXTRA_NETWORK_INFO) as NetworkInfo
                    Logger2.verbose(TAG, "connectivity change, NetworkInfo=$info")
                    var connectWifiSSID: String? = info.extraInfo
                    // From API 28 the SSID from the current WifiInfo replaces
                    // NetworkInfo.extraInfo.
                    if (Build.VERSION.SDK_INT >= 28) {
                        val wi = WifiUtils.getCurrentWifiInfo(wm)
                        if (wi != null) {
                            connectWifiSSID = wi.ssid ?: ""
                        }
                    }
                    // Only a live Wi-Fi CONNECTED counts; CONNECTING is only logged.
                    if (info.type == ConnectivityManager.TYPE_WIFI &&
                        info.state == NetworkInfo.State.CONNECTED &&
                        !isInitialStickyBroadcast) {
                        Logger2.verbose(TAG, "connectivity change, wifi is connected")
                        handleWifiConnected(connectWifiSSID)
                    } else if (info.type == ConnectivityManager.TYPE_WIFI &&
                        info.state == NetworkInfo.State.CONNECTING &&
                        !isInitialStickyBroadcast) {
                        Logger2.verbose(TAG, "connectivity change, handleConnecting $connectWifiSSID, target = $ssid")
                    }
                    return
                }
                if (!isInitialStickyBroadcast) {
                    Logger2.verbose(TAG, "wifi is connected")
                    val wi = WifiUtils.getCurrentWifiInfo(wm)
                    if (wi == null) {
                        Logger2.info(TAG, "wifi is connected but getWifiInfo null")
                        return
                    }
                    wifiSSID = wi.ssid
                }
            } else {
                // Only a CONNECTED detailed state falls through to handleWifiConnected;
                // CONNECTING, DISCONNECTED and every other state return.
                val info = intent.getParcelableExtra<Parcelable>(WifiManager.EXTRA_NETWORK_INFO) as NetworkInfo
                val state = info.detailedState
                Logger2.verbose(TAG, "stateChange, detailedState=$state, networkInfo=$info")
                var fixSSID = info.extraInfo
                val BSSID = intent.getStringExtra(WifiManager.EXTRA_BSSID)
                if (Build.VERSION.SDK_INT >= 28) {
                    val wi = WifiUtils.getCurrentWifiInfo(wm)
                    if (wi != null) {
                        fixSSID = wi.ssid ?: ""
                    }
                }
                when {
                    state === NetworkInfo.DetailedState.CONNECTING -> {
                        Logger2.verbose(TAG, "stateChange, handleConnecting $fixSSID, target = $ssid")
                        return
                    }
                    state === NetworkInfo.DetailedState.CONNECTED -> {
                        if (Build.VERSION.SDK_INT < 28) {
                            Logger2.info(TAG, "WifiReceiver SDK_INT < 28")
                        }
                        wifiSSID = fixSSID
                    }
                    state === NetworkInfo.DetailedState.DISCONNECTED -> {
                        Logger2.verbose(TAG, "stateChange, handleDisconnected BSSID $BSSID, fixSSID $fixSSID, target $ssid")
                        return
                    }
                    else -> return
                }
            }
            if (!isInitialStickyBroadcast) {
                handleWifiConnected(wifiSSID)
            }
        }

        /**
         * Manual mode probes 1 s later on the handler and ignores the SSID. Otherwise the SSID
         * must match exactly: a quoted MyAP strips to MyAP and equals a target of MyAP.
         */
        private fun handleWifiConnected(_ws: String?) {
            // Normalized by WifiUtils.stripSsidQuotes before it is compared with the target, which is
            // stored without quotes.
            val ws = WifiUtils.stripSsidQuotes(_ws)
            Logger2.info(TAG, "onWifiConnected:$ws, target:$ssid")
            if (manualMode) {
                // After disconnectAndReset the handler is null and the probe is not scheduled.
                connectHandler?.postDelayed({
                    if (ReqMgr.testConnSync()) {
                        onTargetWifiConnectSuccess(true)
                    }
                }, 1000L)
            } else if (ssid == ws) {
                onTargetWifiConnectSuccess()
            } else {
                Logger2.info(TAG, "ignore wrong wifi")
            }
        }
    }
}

// From API 29 the platform refuses addNetwork to apps targeting 29+ unless they are system apps.
private fun WifiUtils.Companion.canUseAddNetwork(c: Context) =
    c.applicationInfo.targetSdkVersion < 29 || c.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
