/*
 * Reads the errCode query parameter from the request URI to react to a cancel or error signal
 * during transfer. Only "-1" triggers a disconnect with reason REMOTE_CANCEL, and every request
 * gets an empty reply whatever its code.
 */
package com.solmevia.transfer.http.server.handler

import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.utils.Logger2
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpRequest
import io.netty.handler.codec.http.QueryStringDecoder

/**
 * 用于在迁移传输过程中接收到取消或异常信号
 */
class InterruptHandler : BaseHandler<HttpRequest>("Interrupt") {
    override fun channelRead0(
        ctx: ChannelHandlerContext,
        httpRequest: HttpRequest,
    ) {
        val decoder = QueryStringDecoder(httpRequest.uri())
        // A repeated errCode uses its first value; a missing parameter gives null.
        val errCode = decoder.parameters()["errCode"]?.get(0)

        Logger2.log(handlerName, "errCode=$errCode")

        // "-2", any other value and null all leave the connection untouched.
        if (errCode == "-1") {
            PhoneConnMgr.disconnect(PhoneConnMgr.DisconnectReason.REMOTE_CANCEL, 500L)
        } else if (errCode == "-2") {
            // do nothing
        }

        HttpResponder.sendEmpty(ctx)
    }
}
