/*
 * Keeps one process-wide binding to an external security service and hands out typed wrappers for
 * the sub-binders it exposes by integer code. connect binds the service and stores the callbacks
 * on the shared SecurityServiceConnection. onServiceConnected sets service and connected, links a
 * death recipient and runs the connected callback in a coroutine. getBinder returns null until
 * connected is true, and queryBinder asks the pool for the binder of a given code: 2 for privacy,
 * 3 for virus scan. disconnect, an unexpected disconnection or binder death reset the state; the
 * first two also clear the singleton, so the next getInstance builds a new pool.
 */
package com.solmevia.service.binder

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import binderpool.IBinderPool
import com.solmevia.service.installer.wrapper.IVirusScanWrapper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import privacy.IPrivacy
import privacywrapper.PrivacyWrapper
import virusscan.IVirusScan

class BinderPool(private val context: Context) {

    companion object {
        private const val TAG = "SkyPMService_BinderPool"
        private const val BIND_SECURITY_SERVICE_ACTION = "nio.intent.action.securitymanager.connect"

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: BinderPool? = null

        /**
         * Double-checked locking on the volatile field; only the application context is stored.
         */
        fun getInstance(context: Context): BinderPool =
            instance ?: synchronized(this) {
                instance ?: BinderPool(context.applicationContext).also { instance = it }
            }

        fun clearInstance() {
            instance = null
        }
    }

    private var service: IBinderPool? = null
    private var connected = false

    fun connect(
        onServiceDisConnected: (BinderPool) -> Unit,
        onServiceConnected: (BinderPool) -> Unit
    ) {
        // Under a monkey test nothing is bound and neither callback runs.
        if (isMonkeyRunning()) {
            Log.e(TAG, "isMonkeyRunning connectBinderPoolService return ")
            return
        }
        // When already connected, the callback runs synchronously on the caller's thread.
        if (connected) {
            Log.e(TAG, "isAlive =true")
            onServiceConnected(this@BinderPool)
            return
        }
        val intent = Intent(BIND_SECURITY_SERVICE_ACTION)
        val componentName =
            ComponentName("com.solmevia.securitymanagerservice", "com.solmevia.service.SecurityService")
        intent.component = componentName
        val bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        Log.e(TAG, "bindResult ===$bindResult")
        // Callbacks live on the one shared connection, so a later connect replaces those of an
        // earlier pending one.
        connection.onConnected = onServiceConnected
        connection.onDisconnected = onServiceDisConnected
    }

    private inner class SecurityServiceConnection : ServiceConnection {

        var onConnected: (BinderPool) -> Unit = {}
        var onDisconnected: (BinderPool) -> Unit = {}

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Log.i(TAG, "[onServiceConnected]")
            service = IBinderPool.Stub.asInterface(binder)
            Log.e(TAG, "onServiceConnected ===$service")
            connected = true
            try {
                service?.asBinder()?.linkToDeath(deathRecipient, 0)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            Log.d(TAG, "onServiceConnected == has to linkTodeath")
            // 异步通知连接成功
            GlobalScope.launch {
                // GlobalScope.launch without a dispatcher runs this on a Dispatchers.Default
                // worker, not the main thread.
                Log.d(TAG, "onServiceConnected to onServiceConnected1")
                onConnected(this@BinderPool)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Log.i(TAG, "[onServiceDisconnected]")
            onDisconnected(this@BinderPool)
            // The next getInstance call will create a fresh pool.
            BinderPool.clearInstance()
            connected = false
        }

    }

    /**
     * Unlike a disconnection, binder death keeps the singleton, so the same instance can
     * reconnect.
     */
    private val deathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            Log.w(TAG, "binderDied: ")
            service?.asBinder()?.unlinkToDeath(this, 0)
            service = null
            connected = false
        }
    }

    /**
     * The caller's bind lambda receives a possibly null binder and maps it to a wrapper.
     */
    fun <T> getBinder(code: Int, bind: (IBinder?) -> T?): T? {
        Log.e(TAG, "context.packageName===" + context.packageName)
        if (!connected) {
            Log.e(TAG, "please bind service first")
            return null
        }
        val binder = queryBinder(code)
        return bind(binder)
    }

    private val connection = SecurityServiceConnection()

    fun getPrivacyBinder(): PrivacyWrapper? {
        // Code 2 selects the privacy binder; a null binder gives a null wrapper.
        return getBinder(2) {
            Log.d(TAG, "createPrivacyBinder" + it)
            return@getBinder it?.let { binder -> PrivacyWrapper(IPrivacy.Stub.asInterface(binder)) }
        }
    }

    fun getVirusScanBinder(): IVirusScanWrapper? {
        return getBinder(3) {
            return@getBinder getVirusScanBinderInner(it)
        }
    }

    private fun getVirusScanBinderInner(it: IBinder?): IVirusScanWrapper? {
        Log.d(TAG, "createVirusScanBinder " + it)
        if (it === null) {
            return null
        }
        return IVirusScanWrapper(IVirusScan.Stub.asInterface(it))
    }

    fun isMonkeyRunning(): Boolean {
        return ActivityManager.isUserAMonkey()
    }

    /**
     * Returns null when not connected or when the remote call throws.
     */
    fun queryBinder(bindCode: Int): IBinder? {
        var binder: IBinder? = null
        try {
            service?.let {
                binder = it.queryBinder(bindCode)
            }
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
        return binder
    }

    /**
     * Only a connected pool is unbound; connected is reset here because onServiceDisconnected is
     * not called for an explicit unbind.
     */
    fun disconnect() {
        if (connected) {
            Log.i(TAG, "try to unbindService")
            context.unbindService(connection)
            connected = false
            service = null
            clearInstance()
        } else {
            Log.i(TAG, "service not connected")
        }
    }
}
