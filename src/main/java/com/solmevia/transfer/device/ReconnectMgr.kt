/*
 * Schedules reconnection after a dropped link, allowing at most three attempts until reset.
 * attemptReconnect checks PhoneConnMgr's disconnect reason and which side is active. While the old
 * phone is transferring, it posts a return to the connecting state after 20 s; while a new-phone
 * backup runs, it posts reopening the hotspot after 5 s. Either way a SpeedEvent follows after 120
 * s. cancelReconnect drops every pending post and re-enables the native plugin, and reset also
 * zeroes the counter.
 */
package com.solmevia.transfer.device

import android.os.Handler
import android.os.Looper
import app.event.SpeedEvent
import app.transfer.BackupStore
import app.transfer.OldPhoneTransferMgr
import com.solmevia.transfer.App
import com.solmevia.transfer.newphone.NewPhoneEvent
import com.solmevia.transfer.newphone.NewPhoneStateMgr
import com.solmevia.transfer.oldphone.OldPhoneEvent
import com.solmevia.transfer.oldphone.OldPhoneStateMgr
import com.solmevia.transfer.utils.Logger2
import org.greenrobot.eventbus.EventBus

/**
 * 断线重连管理
 */
object ReconnectMgr {
    private const val TAG = "ReConnMgr"

    /**
     * One main-looper handler holds both timers, so removeCallbacksAndMessages(null) clears them
     * together and the steps run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private  var reconnecting = false
    /**
     * Only reset sets this back to zero; cancelReconnect leaves it.
     */
    private  var reconnectCount = 0


    private fun toOldPhoneConnecting() {
        OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.TO_CONNECTING.ordinal)
    }

    private fun postOldPhoneReconnectTimeout() {
        // 发送重连超时事件
        EventBus.getDefault().post(SpeedEvent())
    }


    private fun toNewPhoneOpenHotspot() {
        NewPhoneStateMgr.newPhoneStateMgr.sendEvent(NewPhoneEvent.TO_OPENHOTSPOT.ordinal)
    }

    private fun postNewPhoneReconnectTimeout() {
        // 发送重连超时事件
        EventBus.getDefault().post(SpeedEvent())
    }

    fun cancelReconnect() {
        reconnecting = false
        App.INSTANCE.nativePlugin?.setEnabled(true)
        handler.removeCallbacksAndMessages(null)
    }

    fun attemptReconnect() {
        val v = PhoneConnMgr
        // After the third scheduled attempt, further calls do nothing until reset.
        if (reconnectCount >= 3) return
        // Only UNKNOWN and TIMEOUT disconnects are retried; any other reason returns without
        // scheduling.
        if (v.disconnectReason != PhoneConnMgr.DisconnectReason.UNKNOWN &&
            v.disconnectReason != PhoneConnMgr.DisconnectReason.TIMEOUT) return

        // 旧机传输
        if(OldPhoneTransferMgr.isTransferring) {
            reconnectCount++
            reconnecting = true
            // The plugin stays disabled until cancelReconnect or reset runs.
            App.INSTANCE.nativePlugin?.setEnabled(false)
            Logger2.warn(TAG, "reconn $reconnectCount")

            handler.postDelayed({
                toOldPhoneConnecting()
            }, 20_000)

            // This timeout is not removed when the first step fires; only cancelReconnect stops
            // it.
            handler.postDelayed({
                postOldPhoneReconnectTimeout()
            }, 120_000)
        } else
        // 新机备份
        if(BackupStore.isBackupRunning()) {
            reconnectCount++
            reconnecting = true
            App.INSTANCE.nativePlugin?.setEnabled(false)
            Logger2.warn(TAG, "reconn $reconnectCount")

            handler.postDelayed({
                toNewPhoneOpenHotspot()
            }, 5_000)

            handler.postDelayed({
                postNewPhoneReconnectTimeout()
            }, 120_000)
        }
    }

    /**
     * Set true when an attempt is scheduled and false only by cancelReconnect, so it stays true
     * after the timers fire.
     */
    fun isReconnecting(): Boolean { return reconnecting }
    // 重置状态
    fun reset() {
        cancelReconnect()
        reconnectCount = 0
    }
}
