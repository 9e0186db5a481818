/*
 * Acknowledges a reselect request with an empty response, then asks the native plugin to post
 * reselect data; when App.instance has no nativePlugin, that call is skipped.
 */
package com.solmevia.transfer.http.server.handler

import com.solmevia.transfer.App
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpRequest

class ReselectHandler : BaseHandler<HttpRequest>("Reselect") {
    override fun channelRead0(
        ctx: ChannelHandlerContext,
        httpRequest: HttpRequest,
    ) {
        HttpResponder.sendEmpty(ctx)
        App.instance.nativePlugin?.postReselectData()
    }
}
