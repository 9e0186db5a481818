/*
 * An Android service that only starts, never binds. On creation it posts a foreground notification
 * through ServiceHelper and drops it again unless PhoneConnMgr reports CONNECTED. Start commands
 * are only logged, and destruction leaves foreground mode.
 */
package com.solmevia.transfer.newphone

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.ServiceHelper

class NewPhoneService : Service() {
    /**
     * Returning null means clients cannot bind and can only start the service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
    override fun onCreate() {
        super.onCreate()
        val connected = PhoneConnMgr.state == PhoneConnMgr.State.CONNECTED
        Logger2.log(TAG, "onCreate connected:$connected")
        ServiceHelper.showForegroundNotification(this)
        // The notification goes up first and is removed here when not connected, so it remains
        // only if the connection was already up at creation.
        if(!connected){
            stopForeground(1);
            ServiceHelper.cancelNotification(this)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        stopForeground(1);
        Logger2.log(TAG, "onDestroy")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.log(TAG, "onStartCommand $intent, ${intent?.action}")
        // With START_NOT_STICKY, the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    val TAG = "NewPhoneService";
}
