/*
 * Keeps the latest network state and passes each change to registered observers on the main
 * thread. Changes come from NetworkChangeListener callbacks, which post to the main handler, and
 * from a re-check after an activity resumes while no network is known. Both paths go through
 * updateInfo, which stores the state and then notifies. The single instance registers both sources
 * in init, so creating it requires Utils.getApp to succeed.
 */
package com.sky.appcomutil.networkmanager

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.sky.appcomutil.Utils
import common.SimpleActivityLifecycleCallbacks
import network.NetworkChangeListener
import network.NetworkObserver
import network.getNetworkInfo
import network.SimpleNetworkInfo

class NetworkMonitor private constructor() {

    private val observersLazy: Lazy<MutableList<NetworkObserver>> = lazy { mutableListOf<NetworkObserver>() }

    /**
     * Read synchronously during construction, before either change source is registered.
     */
    var networkInfo: SimpleNetworkInfo = getNetworkInfo(Utils.getApp())
        private set

    private val handler = Handler(Looper.getMainLooper())

    private val connectivityListener: NetworkObserver = object : NetworkObserver {

        override fun onChange(info: SimpleNetworkInfo) {
            if (logEnabled) {
                Log.d(LOG_TAG, "onChange: $info")
            }

            // Hops to the main thread so that networkInfo and the observer list are updated and
            // read there.
            handler.post { updateInfo(info) }
        }
    }

    val observers : MutableList<NetworkObserver> by observersLazy

    private val registry = NetworkChangeListener(connectivityListener)

    init {
        registerCallbacks()
    }

    private fun registerCallbacks() {
        registry.register()
        Utils.getApp().registerActivityLifecycleCallbacks(
            object : SimpleActivityLifecycleCallbacks() {
                override fun onActivityPostResumed(activity: Activity) {
                    // re-check only while the last known state has no network
                    if (networkInfo.networkAvailable) {
                        return
                    }
                    val info = getNetworkInfo(Utils.getApp())
                    Log.d(LOG_TAG, "activity resumed : $info")
                    // Observers are notified only when the freshly read state differs from the
                    // stored one.
                    if (info != networkInfo) {
                        updateInfo(info)
                    }
                }
            }
        )
    }

    private fun updateInfo(info: SimpleNetworkInfo) {
        networkInfo = info

        // Notification runs at once on the main looper; on a thread with another looper, or with
        // no looper at all, it is posted to the main handler instead.
        Runnable{ notifyChange() }.let { runnable ->
            Looper.myLooper()?.let {myLooper ->
                if (myLooper == Looper.getMainLooper()) {
                    runnable.run()
                } else {
                    handler.post(runnable)
                }
            } ?:handler.post(runnable)
        }
    }

    private fun notifyChange() {
        if (logEnabled) {
            Log.d(LOG_TAG, "notifyChange: $networkInfo observers = $observers")
        }
        observers.forEach{
            it.onChange(networkInfo)
        }
    }

    companion object {
        private const val LOG_TAG = "AppComUtils-NetworkMonitor"

        private var logEnabled = true

        fun isLogEnabled() = logEnabled

        val instance: NetworkMonitor by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NetworkMonitor() }
    }
}
