/*
 * Replies with the permission codes that PermissionDelegate reports as denied, serialized as JSON,
 * after logging them under the handler name. Because both use one read, the log matches what was
 * sent.
 */
package com.solmevia.transfer.http.server.handler

import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PermissionDelegate
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest

class DeniedPermsHandler : BaseHandler<FullHttpRequest>("DeniedPerms") {
    override fun channelRead0(ctx: ChannelHandlerContext, httpRequest: FullHttpRequest) {
        val deniedPermissions = PermissionDelegate.getDeniedCodes()
        Logger2.log(handlerName, deniedPermissions.toString())
        HttpResponder.sendJson(ctx, deniedPermissions)
    }
}
