/*
 * Sends data for the package named in the pkg query parameter through SDKHandler.sendData, under
 * the name Notes and data type 13. A missing or empty pkg gets 400.
 */
package com.solmevia.transfer.http.server.handler.transferdata

import com.solmevia.transfer.http.server.handler.base.SDKHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.utils.Logger2
import transfer.progress.ProgressMgr
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.QueryStringDecoder

class NotesHandler : SDKHandler("Notes", 13) {

    override fun channelRead0(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        val queries = QueryStringDecoder(msg.uri()).parameters()
        val pkgName = queries["pkg"]?.get(0) ?: ""
        if (pkgName.isEmpty()) {
            Logger2.e(handlerName, "illegal parameter, $queries")
            HttpResponder.sendFailure(ctx, HttpResponseStatus.BAD_REQUEST)
            return
        }

        // The trailing lambda posts transfer completion for this handler's data type.
        sendData(ctx, pkgName) {
            ProgressMgr.postTransferCompleted(dataType)
        }
    }
}
