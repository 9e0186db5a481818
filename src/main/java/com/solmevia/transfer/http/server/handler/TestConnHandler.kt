/*
 * Connection probe that replies with an empty response and does nothing else, so a successful
 * round trip only shows that requests reach this handler.
 */
package com.solmevia.transfer.http.server.handler

import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest

class TestConnHandler : BaseHandler<FullHttpRequest>("TestConn") {
    override fun channelRead0(ctx: ChannelHandlerContext, httpRequest: FullHttpRequest) {
        HttpResponder.sendEmpty(ctx)
    }
}
