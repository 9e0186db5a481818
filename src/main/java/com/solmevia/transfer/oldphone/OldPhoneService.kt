/*
 * Runs an unbound service that shows a foreground notification on creation, then removes it again
 * unless the connection manager reports CONNECTED; start commands are only logged.
 */
package com.solmevia.transfer.oldphone

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.ServiceHelper

class OldPhoneService : Service() {
    private val logTag = "OldPhoneService"

    /**
     * Returning null means clients cannot bind, so the service can only be started.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        val connected = PhoneConnMgr.state == PhoneConnMgr.State.CONNECTED
        Logger2.log(logTag, "onCreate connected:$connected")
        ServiceHelper.showForegroundNotification(this)
        if (!connected) {
            // no connection, no notification
            ServiceHelper.cancelNotification(this)
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
        Logger2.log(logTag, "onDestroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.log(logTag, "onStartCommand $intent, ${intent?.action}")
        // START_NOT_STICKY means that if the system kills the service, it is not recreated unless
        // start intents are pending.
        return START_NOT_STICKY
    }
}
