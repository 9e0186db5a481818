/*
 * Used before transfer continues after an interruption: it sends an empty response and then posts
 * RESUME, by ordinal, to the new-phone state manager, so the peer is answered before the event is
 * handled.
 */
package com.solmevia.transfer.http.server.handler

import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.newphone.NewPhoneEvent
import com.solmevia.transfer.newphone.NewPhoneStateMgr
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpRequest

/**
 * 用于在迁移中断后需要继续传输之前调用
 */
class ResumeHandler : BaseHandler<HttpRequest>("Resume") {
    override fun channelRead0(
        ctx: ChannelHandlerContext,
        httpRequest: HttpRequest,
    ) {
        HttpResponder.sendEmpty(ctx)
        NewPhoneStateMgr.newPhoneStateMgr.postEvent(NewPhoneEvent.RESUME.ordinal)
    }
}
