/*
 * Used when all data of one type has been transferred: it parses the integer type query parameter,
 * replies, and then tells ProgressMgr that this type is complete.
 */
package com.solmevia.transfer.http.server.handler

import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.utils.Logger2
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpRequest
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.QueryStringDecoder
import transfer.progress.ProgressMgr

/**
 * 用于在某类型的数据完成传输时调用
 */
class TypeDoneHandler : BaseHandler<HttpRequest>("TypeDone") {
    override fun channelRead0(
        ctx: ChannelHandlerContext,
        httpRequest: HttpRequest,
    ) {
        val decoder = QueryStringDecoder(httpRequest.uri())
        // A missing parameter yields null; a non-numeric value makes toInt throw
        // NumberFormatException instead of reaching the branch below.
        val type = decoder.parameters()["type"]?.get(0)?.toInt()

        Logger2.log(handlerName, "type=$type")

        // A null type is rejected with 400, and no completion is posted.
        if (type == null) {
            HttpResponder.sendFailure(ctx, HttpResponseStatus.BAD_REQUEST)
            return
        }
        // The reply goes out before the completion is posted.
        HttpResponder.sendEmpty(ctx)
        ProgressMgr.postTransferCompleted(type)
    }
}
