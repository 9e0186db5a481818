/*
 * Serves the WebSocket link to the paired phone over Netty. The first full HTTP request is
 * upgraded by a handshake, and later text frames carry JSON WsData that is parsed and answered. A
 * successful handshake marks the phone as connected, starts a 10-second timer and registers the
 * handler on the EventBus. channelInactive undoes all three and clears the stored context.
 * Incoming heartbeats reset a shared counter that the timer task increments and checks against
 * joinStatus, while EventBus callbacks on background threads update the speed and threshold and
 * push foreground changes to the peer.
 */
package com.solmevia.transfer.http.server.handler

import app.event.ForegroundEvent
import app.event.JoinSuccessEvent
import app.event.TransSpeedEvent
import json.JsonUtils
import app.model.WsData
import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.http.client.ReqMgr
import com.solmevia.transfer.http.server.UrlBuilder
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.Logger2
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketFrame
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshaker
import io.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.net.InetSocketAddress
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger

class WebSocketHandler : BaseHandler<Any>("Ws") {
    /**
     * Created per upgrade request and used later to answer a close frame.
     */
    private var handshaker: WebSocketServerHandshaker? = null
    /**
     * Overwritten on every read and nulled when the channel goes inactive, so onForegroundEvent
     * writes nothing once the link is gone.
     */
    private var channelCtx: ChannelHandlerContext? = null
    private var heartbeatTimer: Timer? = null
    /**
     * Counts timer ticks since the last heartbeat. It is written both from the Netty thread and
     * from the Timer thread.
     */
    private val timeoutCount = AtomicInteger()
    /**
     * Holds the latest speed from TransSpeedEvent and is reset to 0 at each handshake. Only
     * HeartbeatTask's iOS branch reads it.
     */
    private var transSpeed = 0L
    /**
     * Tick threshold for the timeout check. It starts at 2 and drops to 1 after a non-iOS phone
     * joins.
     */
    private var joinStatus = 2

    override fun channelRead0(ctx: ChannelHandlerContext, msg: Any) {
        channelCtx = ctx

        if (msg is FullHttpRequest) {
            handleHttpRequest(ctx, msg)
        } else if (msg is WebSocketFrame) {
            handleWebSocketFrame(ctx, msg)
        }
    }


    /**
     * Logs at error level only while PhoneConnMgr still reports CONNECTED, and at info level
     * otherwise. It then tears down what the handshake set up.
     */
    override fun channelInactive(ctx: ChannelHandlerContext) {
        super.channelInactive(ctx)
        val conn = PhoneConnMgr
        if (conn.state == PhoneConnMgr.State.CONNECTED) {
            Logger2.error(
                handlerName,
                "[${Thread.currentThread().name}] channelInactive"
            )
        } else {
            Logger2.info(
                handlerName,
                "[${Thread.currentThread().name}] channelInactive"
            )
        }
        // Cancelling stops further scheduled HeartbeatTask runs, so no TIMEOUT disconnect follows
        // this UNKNOWN one.
        heartbeatTimer?.cancel()
        conn.disconnect(PhoneConnMgr.DisconnectReason.UNKNOWN)

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        channelCtx = null
    }

    /**
     * Delegates to BaseHandler, which logs and replies 500 while the channel is active.
     */
    override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
        super.exceptionCaught(ctx, cause)
    }

    fun handleHttpRequest(ctx: ChannelHandlerContext, req: FullHttpRequest) {
        val localAddress = ctx.channel().localAddress() as InetSocketAddress
        val remoteAddress = ctx.channel().remoteAddress() as InetSocketAddress
        val localAddr = localAddress.address.hostAddress
        // The expected URL is built from the local address and port the request arrived on. No
        // subprotocols are set, extensions are allowed, and the maximum frame payload is 1048576
        // bytes (1 MiB).
        val wsFactory = WebSocketServerHandshakerFactory(
            UrlBuilder.buildWsUrl(localAddr, localAddress.port),
            null,
            true,
            1048576
        )
        handshaker = wsFactory.newHandshaker(req)
        // newHandshaker returns null when the request's WebSocket version is not supported.
        if (handshaker == null) {
            WebSocketServerHandshakerFactory.sendUnsupportedVersionResponse(ctx.channel())
        } else {
            // The listener runs after the handshake response is written, so connection state
            // changes only for a completed upgrade.
            handshaker?.handshake(ctx.channel(), req)?.addListener { future ->
                if (future.isSuccess) {
                    Logger2.info(handlerName, "handshake")
                    Logger2.info(handlerName, "local=$localAddress, remote=$remoteAddress")
                    PhoneConnMgr.onConnected()
                    transSpeed = 0L
                    // Starting at 1 with joinStatus 2, the 10 s tick sees 1, stays under the
                    // threshold and increments to 2. The 20 s tick then sees 2 and runs the
                    // timeout check unless a heartbeat reset the counter to 0 in between.
                    timeoutCount.set(1)
                    heartbeatTimer = Timer().also {
                        // The first run comes after 10 s, then one every 10 s, on the Timer's own
                        // thread.
                        it.schedule(HeartbeatTask(), 10 * 1000L, 10 * 1000L)
                    }
                    if (!EventBus.getDefault().isRegistered(this)) {
                        EventBus.getDefault().register(this)
                    }
                } else {
                    Logger2.error(handlerName, "handshake failed")
                }

            }
        }
    }

    /**
     * Tells the peer the local state with type 3 for foreground or 4 for background and seq_num
     * -1. These are the same types handleWebSocketFrame logs when the peer sends them.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onForegroundEvent(event: ForegroundEvent) {
        val wsData = WsData(
            if (event.foreground) {
                3
            } else {
                4
            },
            -1
        )
        channelCtx?.writeAndFlush(TextWebSocketFrame(JsonUtils.gson.toJson(wsData)))
    }


    /**
     * With joinStatus 1, the first tick without a heartbeat already triggers the check. iOS joins
     * leave it at 2.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onJoinSuccessEvent(event: JoinSuccessEvent) {
        if (!AppFeatures.probe.isIosBrand(event.phone.brand)) {
            joinStatus = 1
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onTransSpeedEvent(event: TransSpeedEvent) {
        transSpeed = event.currentSpeed
    }


    fun handleWebSocketFrame(ctx: ChannelHandlerContext, frame: WebSocketFrame) {
        when (frame) {
            is CloseWebSocketFrame -> {
                // The frame is retained because SimpleChannelInboundHandler releases the message
                // after channelRead0 returns, while the handshaker writes it back as the close
                // reply.
                handshaker!!.close(ctx, frame.retain())
            }

            is TextWebSocketFrame -> {
                // Unknown type values fall through the when and are ignored.
                val wsData = JsonUtils.gson.fromJson(frame.text(), WsData::class.java)
                when (wsData.type) {
                    1 -> {//heartbeat
                        Logger2.debug(handlerName, wsData.seq_num.toString())
                        timeoutCount.set(0)
                        // The acknowledgement is type 2 and echoes the heartbeat's seq_num.
                        val ack = WsData(2, wsData.seq_num)
                        ctx.writeAndFlush(TextWebSocketFrame(JsonUtils.gson.toJson(ack)))
                    }

                    3 -> {
                        Logger2.debug(handlerName, "oldphone in foreground")
                    }


                    4 -> {
                        Logger2.debug(handlerName, "oldphone in background")
                    }
                }
            }
        }
    }

    /**
     * When the counter reaches joinStatus, the task either disconnects with TIMEOUT or forgives
     * the miss. An iOS peer is forgiven while transSpeed is above 0, and any other peer while
     * ReqMgr.testConnRemote() returns true. Forgiving sets the counter to 0, and the increment
     * below brings it to 1, the same state a fresh handshake leaves.
     */
    inner class HeartbeatTask : TimerTask() {

        override fun run() {
            if (timeoutCount.get() >= joinStatus) {
                if (AppFeatures.probe.isIosBrand(PhoneMgr.remotePhone?.brand)) {
                    // iOS 对端：仍有传输速度时忽略超时
                    if (transSpeed <= 0) {
                        Logger2.error(handlerName, "timeout")
                        PhoneConnMgr.disconnect(PhoneConnMgr.DisconnectReason.TIMEOUT)
                        return
                    }
                    Logger2.debug(handlerName, "ignore timeout")
                    timeoutCount.set(0)
                } else {
                    // 其他对端：远端连接检测通过时忽略超时
                    if (!ReqMgr.testConnRemote()) {
                        Logger2.error(handlerName, "timeout")
                        PhoneConnMgr.disconnect(PhoneConnMgr.DisconnectReason.TIMEOUT)
                        return
                    }
                    Logger2.debug(handlerName, "ignore timeout")
                    timeoutCount.set(0)
                }
            }
            // Reached both when under the threshold and after a forgiven timeout. The disconnect
            // paths return before it.
            timeoutCount.incrementAndGet()
        }
    }
}
