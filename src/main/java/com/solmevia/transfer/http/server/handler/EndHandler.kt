/*
 * Ends the session at the peer's request by calling PhoneConnMgr.disconnect with reason END and
 * 500L, then sending an empty response on the same context.
 */
package com.solmevia.transfer.http.server.handler

import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpRequest

class EndHandler : BaseHandler<HttpRequest>("End") {
    override fun channelRead0(
        ctx: ChannelHandlerContext,
        httpRequest: HttpRequest,
    ) {
        PhoneConnMgr.disconnect(PhoneConnMgr.DisconnectReason.END, 500L)
        HttpResponder.sendEmpty(ctx)
    }
}
