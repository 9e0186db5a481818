/*
 * Tracks a single phone-to-phone connection and tears it down in an order that depends on why it
 * ended. onConnected, disconnect and reset are synchronized and share the state and
 * disconnectReason fields, which other threads read without the lock. disconnect acts only when
 * the state is CONNECTED. It resets ReconnectMgr, then either stops a pending sync upgrade or
 * clears local transfer data and reports a failure code. Finally it stops the network services
 * after an optional delay.
 */
package com.solmevia.transfer.device

import com.solmevia.transfer.App
import com.solmevia.transfer.http.client.HttpClientHelper
import com.solmevia.transfer.http.server.Server
import com.solmevia.transfer.pickup.LocalDataHelper
import com.solmevia.transfer.utils.CloudUtils
import com.solmevia.transfer.utils.Logger2
import app.hotspot.ApManager
import app.transfer.BackupStore
import app.transfer.OldPhoneTransferMgr
import app.transfer.WakeLockManager
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object PhoneConnMgr {
    private val TAG = "PhoneConnMgr"

    /**
     * INIT holds before a connection and after reset. DISCONNECTED is reached only from CONNECTED
     * through disconnect.
     */
    enum class State {
        INIT, CONNECTED, DISCONNECTED
    }

    /**
     * 断开原因
     */
    enum class DisconnectReason {
        /** 切换, 不关闭服务 */
        SWITCH,

        /** 传输完毕 */
        END,

        /** 本端取消 */
        SELF_CANCEL,

        /** 对端取消 */
        REMOTE_CANCEL,

        /** 超时 */
        TIMEOUT,

        /** 其它异常断开 */
        UNKNOWN
    }

    /** 连接状态 */
    @Volatile
    var state = State.INIT
        private set

    /** 断开原因 */
    @Volatile
    var disconnectReason: DisconnectReason? = null
        private set

    /** 连接 */
    @Synchronized
    fun onConnected() {
        // Repeated calls while connected do nothing, so the version info is logged once per
        // connection.
        if (state != State.CONNECTED) {
            Logger2.info(TAG, "connected")

            App.logVersionInfo()

            state = State.CONNECTED
            disconnectReason = null
        }
    }

    /** 断开 */
    @kotlin.OptIn(DelicateCoroutinesApi::class)
    @Synchronized
    fun disconnect(reason: DisconnectReason, shutdownDelayMs: Long = 0) {
        // A second disconnect cannot overwrite the reason recorded by the first, because the state
        // is no longer CONNECTED.
        if (state == State.CONNECTED) {
            Logger2.warn(TAG, "disconnect, $reason")

            App.logVersionInfo()

            state = State.DISCONNECTED
            disconnectReason = reason
            ReconnectMgr.reset()

            // SWITCH stops here, after the state change, so no data is cleared and the services
            // keep running.
            if (reason == DisconnectReason.SWITCH) {
                return
            }

            // END skips the cleanup and failure reporting but still reaches the delayed
            // stopServices below.
            if (reason != DisconnectReason.END) {
                // While an apk transfer is pending, only the stop-upgrade notice is sent and no
                // transfer data is cleared.
                if (SyncUpgradeMgr.transferPending) {
                    GlobalScope.launch {
                        delay(shutdownDelayMs)
                        App.app.nativePlugin?.postStopSyncUpgrade()
                    }
                } else {
                    val phoneMgr = PhoneMgr
                    if (phoneMgr.isLocalOldPhone()) {
                        LocalDataHelper.clearAll()
                        OldPhoneTransferMgr.reset()
                    } else {
                        BackupStore.clear()
                    }

                    App.app.nativePlugin?.postStopTransfer(
                        when (reason) {
                            DisconnectReason.UNKNOWN -> {
                                // 本机为旧机且距本机时间戳不足20秒时上报-5
                                if (phoneMgr.isLocalOldPhone() && (System.currentTimeMillis() - phoneMgr.localPhone!!.timestamp) < 20000) {
                                    -5
                                } else {
                                    -3
                                }
                            }
                            DisconnectReason.SELF_CANCEL -> -1
                            DisconnectReason.REMOTE_CANCEL -> -2
                            else -> -3
                        }
                    )
                }

                CloudUtils.setStatus(false, "transferFail")
                WakeLockManager.releaseLocks()
            }

            // This runs on a coroutine, so disconnect returns at once and the delay does not hold
            // the lock.
            GlobalScope.launch {
                // 延迟关闭服务
                delay(shutdownDelayMs)
                stopServices()
            }
        }
    }

    /** 重置 */
    @Synchronized
    fun reset() {
        if (state != State.INIT) {
            state = State.INIT
            disconnectReason = null
        }
    }

    /**
     * This method is not synchronized. The old phone closes its HTTP client, the new phone closes
     * its access point, and both stop the server.
     */
    fun stopServices() {
        val phoneMgr = PhoneMgr
        if (phoneMgr.isLocalOldPhone()) {
            HttpClientHelper.disconnect()
        }
        Server.stop()
        if (phoneMgr.isLocalNewPhone()) {
            ApManager.closeAp()
        }
    }
}
