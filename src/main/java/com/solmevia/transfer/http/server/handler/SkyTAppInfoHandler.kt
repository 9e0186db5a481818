/*
 * Returns as JSON whatever SkyTClientManager.collectInstalledApps yields; the request body is not
 * read and the package manager is not queried here.
 */
package com.solmevia.transfer.http.server.handler

import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.transfersdk.SkyTClientManager
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest

class SkyTAppInfoHandler : BaseHandler<FullHttpRequest>("SkyTAppInfo") {
    override fun channelRead0(
        ctx: ChannelHandlerContext,
        httpRequest: FullHttpRequest,
    ) {
        HttpResponder.sendJson(ctx, SkyTClientManager.collectInstalledApps())
    }
}
