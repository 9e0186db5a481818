/*
 * A service whose creation counts as a restart after the process died unexpectedly whenever
 * GuardState.isKeepAliveEnabled is true. In that case, a background coroutine sends both state
 * machines back to idle and waits for the 5G hotspot to close. It then reports any recorded
 * installed packages through setTransferEnd, sets the cloud status to false and, a second later,
 * releases the kill protection through KeepAliveTool. With the flag false it only logs, and the
 * other lifecycle callbacks log or defer to Service.
 */
package com.solmevia.transfer.guard

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.hotspot.Hotspot5GProxy
import com.solmevia.transfer.App
import com.solmevia.transfer.newphone.NewPhoneEvent
import com.solmevia.transfer.newphone.NewPhoneStateMgr
import com.solmevia.transfer.oldphone.OldPhoneEvent
import com.solmevia.transfer.oldphone.OldPhoneStateMgr
import com.solmevia.transfer.restore.apk.InstalledPkgStore
import com.solmevia.transfer.transfersdk.SkyTClientManager
import com.solmevia.transfer.utils.CloudUtils
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 守护服务，进程被异常杀死后重启时负责恢复传输状态
 */
class TransferGuardService : Service() {
    companion object {}

    override fun onBind(intent: Intent): IBinder {
        Logger2.info("TransferGuardService", "onBind $intent")
        // A plain Binder exposes no calls to clients.
        return Binder()
    }

    override fun onCreate() {
        super.onCreate()

        if (!GuardState.isKeepAliveEnabled) {
            Logger2.info("TransferGuardService", "onCreate Normal Launch")
            return
        }

        Logger2.error("TransferGuardService", "onCreate reAlive from EXCEPTION")
        // Launched in GlobalScope, so the cleanup is not tied to this service's lifetime and
        // onDestroy does not cancel it.
        GlobalScope.launch(Dispatchers.Default) {
            NewPhoneStateMgr.newPhoneStateMgr.sendEvent(NewPhoneEvent.BACK_TO_IDLE.ordinal)
            OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.BACK_TO_IDLE.ordinal)

            Hotspot5GProxy.closeAndWait()

            val installedPkgs = InstalledPkgStore.getInstalledPkgs()
            // An empty list skips the transfer-end report.
            if (installedPkgs.isNotEmpty()) {
                Logger2.info("TransferGuardService", "installedPkgs $installedPkgs")
                SkyTClientManager.setTransferEnd(null, installedPkgs)
            }

            CloudUtils.setStatus(false, "ReAliveServiceRun")
            // Waits one second after the status update before dropping the kill protection.
            delay(1000)

            KeepAliveTool.cancelKeepAlive(App.INSTANCE.applicationContext)
        }
    }

    override fun onDestroy() {
        Logger2.info("TransferGuardService", "onDestroy")
        super.onDestroy()
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.info("TransferGuardService", "onStartCommand flags:$flags, startId:$startId, $intent")
        // Keeps Service's default start mode.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }
}
