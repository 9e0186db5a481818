// Stand-in for the security manager app (com.solmevia.securitymanagerservice): its binder pool
// service. Code 2 is the privacy binder (terms agreed), code 3 the virus scan binder (every APK
// clean). The start command registers it: shadowOf(app).setComponentNameAndServiceForBindService(
// ComponentName("com.solmevia.securitymanagerservice", "com.solmevia.service.SecurityService"),
// SecurityService().onBind(null)).
package com.solmevia.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import binderpool.IBinderPool
import callback.IPrivacyCallback
import privacy.IPrivacy
import virusscan.IScanCallback
import virusscan.IVirusScan

class SecurityService : Service() {

    private val privacy = object : IPrivacy.Stub() {
        override fun isPrivacyAgreed(): Boolean = true

        override fun registerCallback(callback: IPrivacyCallback?) {
            callback?.onAgree()
        }

        override fun unregisterCallback(callback: IPrivacyCallback?) {}
    }

    private val virusScan = object : IVirusScan.Stub() {
        override fun scan(threadCount: Int, apkPaths: MutableList<String>?, callback: IScanCallback?, timeout: Long) {
            callback?.onScanStarted(apkPaths?.size ?: 0)
            callback?.onScanFinished(true, ArrayList())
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
}
