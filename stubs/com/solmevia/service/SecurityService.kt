// Stand-in for the security manager app (com.solmevia.securitymanagerservice): its binder pool
// service. Code 2 is the privacy binder: the user's agreement to its terms, none until the user
// answers its privacy screen (answerPrivacy), which also tells the callbacks registered. Code 3 is
// the virus scan binder: it opens each APK it is given and reports per path whether it was scanned
// (clean) or could not be (missing or unreadable); the scan succeeds when every path was scanned.
// The start command registers it: shadowOf(app).setComponentNameAndServiceForBindService(
// ComponentName("com.solmevia.securitymanagerservice", "com.solmevia.service.SecurityService"),
// service.onBind(null)).
package com.solmevia.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.RemoteCallbackList
import binderpool.IBinderPool
import callback.IPrivacyCallback
import privacy.IPrivacy
import virusscan.IScanCallback
import virusscan.IVirusScan
import virusscan.ScanResult
import java.io.File
import java.io.FileInputStream
import java.io.IOException

class SecurityService : Service() {

    private var privacyAgreed = false
    private val privacyCallbacks = RemoteCallbackList<IPrivacyCallback>()

    /** The user's answer on the privacy screen: kept, and told to each callback registered. */
    fun answerPrivacy(agreed: Boolean) {
        privacyAgreed = agreed
        for (i in 0 until privacyCallbacks.beginBroadcast()) {
            privacyCallbacks.getBroadcastItem(i).apply { if (agreed) onAgree() else onDisagree() }
        }
        privacyCallbacks.finishBroadcast()
    }

    private val privacy = object : IPrivacy.Stub() {
        override fun isPrivacyAgreed(): Boolean = privacyAgreed

        override fun registerCallback(callback: IPrivacyCallback?) {
            callback?.let { privacyCallbacks.register(it) }
        }

        override fun unregisterCallback(callback: IPrivacyCallback?) {
            callback?.let { privacyCallbacks.unregister(it) }
        }
    }

    private val virusScan = object : IVirusScan.Stub() {
        override fun scan(threadCount: Int, apkPaths: MutableList<String>?, callback: IScanCallback?, timeout: Long) {
            val paths = apkPaths.orEmpty()
            callback?.onScanStarted(paths.size)
            val results = paths.mapIndexed { i, path ->
                val result = try {
                    FileInputStream(path).close()
                    CLEAN
                } catch (e: IOException) {
                    NOT_SCANNED
                }
                callback?.onScanProgress(i + 1, paths.size, result, null, path)
                ScanResult(null, null, null, 0, path, result, null, null, null, null, null, null, null, File(path).length().toInt())
            }
            callback?.onScanFinished(results.all { it.scanResult == CLEAN }, results)
        }
    }

    private val pool = object : IBinderPool.Stub() {
        override fun queryBinder(code: Int): IBinder? = when (code) {
            2 -> privacy
            3 -> virusScan
            else -> null
        }
    }

    override fun onBind(intent: Intent?): IBinder = pool

    private companion object {
        const val CLEAN = 0
        const val NOT_SCANNED = -1
    }
}
