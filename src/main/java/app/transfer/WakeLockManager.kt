/*
 * Keeps at most one partial CPU wake lock and one high-performance Wi-Fi lock, which keep the CPU
 * and Wi-Fi running while data moves. Both methods are synchronized on the object. Acquiring only
 * creates locks that are missing, so repeated calls do not stack holds. Releasing frees only the
 * locks that are held and then clears their references.
 */
package app.transfer

import android.content.Context
import android.net.wifi.WifiManager
import android.os.PowerManager
import com.solmevia.transfer.App
import com.solmevia.transfer.utils.Logger2

/**
 * 唤醒锁管理器
 */
object WakeLockManager {
    private var wakeLock: PowerManager.WakeLock? = null
    private var wifiLock: WifiManager.WifiLock? = null

    @Synchronized
    fun acquireLocks() {
        if (wakeLock == null) {
            Logger2.log("LockMgr", "acquire wakelock")
            val pm = App.app.getSystemService(Context.POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SkyTransfer:WakeLockTag").also {
                it.acquire()
            }
        }
        if (wifiLock == null) {
            Logger2.log("LockMgr", "acquire wifilock")
            val wm = App.app.getSystemService(Context.WIFI_SERVICE) as WifiManager
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "SkyTransfer:WifiLockTag").also {
                it.acquire()
            }
        }
    }

    @Synchronized
    fun releaseLocks() {
        // A lock that is no longer held is not nulled, so acquireLocks will not create a new one.
        if (wakeLock?.isHeld == true) {
            Logger2.log("LockMgr", "release wakeLock")
            wakeLock?.release()
            wakeLock = null
        }
        if (wifiLock?.isHeld == true) {
            Logger2.log("LockMgr", "release wifiLock")
            wifiLock?.release()
            wifiLock = null
        }
    }
}
