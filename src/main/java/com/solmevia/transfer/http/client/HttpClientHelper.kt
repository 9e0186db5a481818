/*
 * Keeps one WebSocket link to the new phone and a heartbeat over it. connect opens the socket only
 * while not already connected. onOpen then marks the phone connected, joins through ReqMgr, starts
 * a ping every 10 seconds and registers for EventBus foreground and speed events; disconnect
 * cancels the timer, closes the socket and unregisters. A failure during INIT on the WSS port
 * retries on the HTTPS port; otherwise it reports a join failure or tears the connection down. The
 * flag, timer, socket and ping counter are shared by callers, OkHttp callbacks and the timer
 * thread.
 */
package com.solmevia.transfer.http.client

import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.http.server.Server
import com.solmevia.transfer.http.server.UrlBuilder
import com.solmevia.transfer.http.utils.NetUtils
import com.solmevia.transfer.oldphone.OldPhoneEvent
import com.solmevia.transfer.oldphone.OldPhoneStateMgr
import com.solmevia.transfer.utils.Logger2
import app.event.ForegroundEvent
import app.event.TransSpeedEvent
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import json.globalGson
import app.model.WsData
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object HttpClientHelper {

    private const val TAG = "WsClient"

    private var webSocket: WebSocket? = null
    private var timer: Timer? = null
    /**
     * Set from TransSpeedEvent and reset to 0 on each connect.
     */
    var transferSpeed: Long = 0

    /**
     * Counts pings sent since the last pong: PingTask increments it after each send, and a type 2
     * reply resets it.
     */
    private val missedPings = AtomicInteger()

    /**
     * compareAndSet makes a repeated connect a no-op until disconnect runs, and likewise a
     * repeated disconnect.
     */
    private val connected = AtomicBoolean(false)

    fun connect(newPhoneAddr: String, port: Int = Server.WSS_PORT) {
        if (connected.compareAndSet(false, true)) {
            Logger2.info(TAG, "connectWs, local = ${NetUtils.getLocalIp()}, remote =${newPhoneAddr}:${port}")
            transferSpeed = 0
            missedPings.set(0)
            // A new Timer is needed on every connect because a cancelled java.util.Timer rejects
            // any further scheduling.
            timer = Timer()
            webSocket = HttpClientHolder.shortTimeoutClient.newWebSocket(Request.Builder().url(UrlBuilder.buildWsUrl(newPhoneAddr, port)).build(), WsListener())
        }
    }

    fun disconnect() {
        if (connected.compareAndSet(true, false)) {
            timer?.cancel()
            // 1000 is the normal closure code.
            webSocket?.close(1000, "")
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onForegroundEvent(event: ForegroundEvent) {
        // message type 3: foreground, 4: background
        val data = WsData(
            if (event.foreground) 3 else 4, -1
        )
        // Before the first connect the socket is null, so the send is skipped.
        webSocket?.send(globalGson.toJson(data))
    }


    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onTransferSpeedEvent(event: TransSpeedEvent) {
        transferSpeed = event.currentSpeed
    }

    private class WsListener : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            Logger2.info(TAG, "onOpen")
            PhoneConnMgr.onConnected()
            ReqMgr.join()
            // The first ping goes out immediately, then every 10000 ms.
            timer?.schedule(PingTask(webSocket), 0, 10000)
            // The check avoids the exception EventBus throws when a subscriber is registered
            // twice.
            if (!EventBus.getDefault().isRegistered(HttpClientHelper)) {
                EventBus.getDefault().register(HttpClientHelper)
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Type 2 is a pong, 3 and 4 report the peer's foreground state, and any other type is
            // ignored.
            val data = globalGson.fromJson(text, WsData::class.java)
            when (data.type) {
                3 -> {
                    Logger2.verbose(TAG, "newphone in foreground")
                }

                4 -> {
                    Logger2.verbose(TAG, "newphone in background")
                }

                2 -> {
                    Logger2.verbose(TAG, "pong-" + data.seq_num)
                    missedPings.set(0)
                }
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            Logger2.info(TAG, "onMessage $bytes")
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            Logger2.info(TAG, "onClosing")
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            Logger2.info(TAG, "onClosed")
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            // This clears the connected flag first; without it, the retry connect below would find
            // the flag still true and do nothing.
            HttpClientHelper.disconnect()
            val connMgr  = PhoneConnMgr
            when(connMgr.state) {
                PhoneConnMgr.State.CONNECTED -> {
                    Logger2.errorWithThrowable(TAG, "onFailure", t)
                    connMgr.disconnect(PhoneConnMgr.DisconnectReason.UNKNOWN)
                }
                PhoneConnMgr.State.INIT -> {
                    // Example: a failure on WSS_PORT reconnects to the same host on HTTPS_PORT; if
                    // that attempt also fails, the port is no longer WSS_PORT, so JOIN_FAIL is
                    // sent.
                    if (webSocket.request().url.port == Server.WSS_PORT) {
                        // attempt to change port
                        Logger2.info(TAG, "attempt to change port")
                        HttpClientHelper.connect(webSocket.request().url.host, Server.HTTPS_PORT)
                    } else {
                        Logger2.errorWithThrowable(TAG, "onFailure", t)
                        OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.JOIN_FAIL.ordinal)
                    }
                }
                PhoneConnMgr.State.DISCONNECTED -> {
                    Logger2.info(TAG, "onFailure $t")
                }
                else -> {}
            }
        }



        class PingTask(private val webSocket: WebSocket) : TimerTask() {

            private var pingId = 0


            override fun run() {
                // Trace: the run at 0 s sends ping 0 and the count becomes 1; with no pong by 10
                // s, testConnRemote decides between timing out and resetting the count to keep
                // pinging.
                if (missedPings.get() >= 1) {
                    if (!ReqMgr.testConnRemote()) {
                        Logger2.error(TAG, "timeout")
                        disconnect()
                        PhoneConnMgr.disconnect(PhoneConnMgr.DisconnectReason.TIMEOUT)
                        // Returning here skips the ping, so none is sent after the timeout
                        // disconnect.
                        return
                    } else {
                        Logger2.verbose(TAG, "ignore timeout")
                        missedPings.set(0)
                    }
                }
                // message type 1: ping
                val data = WsData(1, pingId)
                webSocket.send(globalGson.toJson(data))
                Logger2.verbose(TAG, "ping-" + data.seq_num)
                missedPings.incrementAndGet()
                // Each connection creates a new PingTask, so sequence numbers restart at 0.
                pingId++
            }
        }
    }
}
