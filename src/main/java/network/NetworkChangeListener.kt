/*
 * Pushes a freshly built SimpleNetworkInfo to a NetworkObserver whenever the default network
 * becomes available, is lost or changes blocked status. register() must run first to resolve
 * ConnectivityManager from Utils.getApp() and attach this callback. Each callback ignores its
 * Network argument and rebuilds the snapshot through getNetworkInfo.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.util.Log
import com.sky.appcomutil.Utils
import com.sky.appcomutil.networkmanager.NetworkMonitor

class NetworkChangeListener(observer: NetworkObserver) :
    ConnectivityManager.NetworkCallback(){
    private val tag = "NetworkChangeReceiver"
    private var observer: NetworkObserver = observer
    private var connectivityManager: ConnectivityManager? = null

    fun register(){
        // The safe cast leaves the field null when the service is unavailable, and registration is
        // then silently skipped.
        connectivityManager = Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        connectivityManager?.registerDefaultNetworkCallback(this)
    }

    private fun notifyObserver() {
        observer.onChange(getNetworkInfo(Utils.getApp()))
    }

    override fun onAvailable(network: Network) {
        if (NetworkMonitor.isLogEnabled()) {
            Log.d(tag, "onAvailable: $network")
        }
        notifyObserver()
    }

    override fun onLost(network: Network) {
        if (NetworkMonitor.isLogEnabled()) {
            Log.d(tag, "onLost: $network")
        }
        notifyObserver()
    }

    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        if (NetworkMonitor.isLogEnabled()) {
            Log.d(tag, "onBlockedStatusChanged: network = $network block = $blocked")
        }
        notifyObserver()
    }




}
