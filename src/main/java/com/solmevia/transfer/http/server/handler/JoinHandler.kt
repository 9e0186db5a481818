/*
 * Completes the join step. The handler records the connection's local and remote addresses and
 * parses the body as the old phone's Phone record. It stores that record and broadcasts a
 * JoinSuccessEvent, then creates the new phone's record for the local address and returns it as
 * JSON. After the reply it raises JOIN_SUCCESS and reports the old phone's brand, model, OS and
 * ROM version to statistics.
 */
package com.solmevia.transfer.http.server.handler

import app.event.JoinSuccessEvent
import app.model.Phone
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.server.handler.base.UploadObjectHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.newphone.NewPhoneEvent
import com.solmevia.transfer.newphone.NewPhoneStateMgr
import com.solmevia.transfer.statistics.DtCollectUtl
import com.solmevia.transfer.utils.Logger2
import org.greenrobot.eventbus.EventBus
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpRequest
import java.net.InetSocketAddress

class JoinHandler : BaseHandler<HttpRequest>("Join") {
    override fun channelRead0(ctx: ChannelHandlerContext, msg: HttpRequest) {
        // 获取本机socket地址（服务器处理请求的地址）
        val localAddr = ctx.channel().localAddress() as InetSocketAddress

        // 获取远程地址（客户端地址）
        val remoteAddr = ctx.channel().remoteAddress() as InetSocketAddress
        Logger2.info(handlerName, "local=$localAddr, remote=$remoteAddr")

        ctx.pipeline().addLast(UploadObjectHandler(Phone::class.java) {
            val tag: String = handlerName
            // The address the connection actually came from overrides the one the old phone
            // reported, so the stored record matches the observed peer.
            if (it.hostname != remoteAddr.address.hostAddress) {
                Logger2.warn(tag, "replace old phone addr(${it.hostname}) to(${remoteAddr.address.hostAddress})")
                it.hostname = remoteAddr.address.hostAddress
            }
            PhoneMgr.setRemoteOldPhone(it)
            EventBus.getDefault().post(JoinSuccessEvent(it))
            Logger2.info(tag, "old=$it")
            // The local address is the interface this request arrived on, so the new phone's
            // record names an address the old phone has already reached.
            val newPhone = PhoneMgr.connectNewPhone(localAddr.address.hostAddress)
            Logger2.info(tag, "new=$newPhone")
            HttpResponder.sendJson(ctx, newPhone)

            NewPhoneStateMgr.newPhoneStateMgr.sendEvent(NewPhoneEvent.JOIN_SUCCESS.ordinal)

            DtCollectUtl.reportOldPhone(it.brand, it.model, it.os, it.romVersion)
        })

    }
}
