/*
 * Handles the report that the device key check failed by replying with an empty response first and
 * then posting DEVICE_CHECK_FAIL to the new-phone state manager.
 */
package com.solmevia.transfer.http.server.handler

import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.newphone.NewPhoneEvent
import com.solmevia.transfer.newphone.NewPhoneStateMgr
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpRequest

/**
 * device key校验失败
 */
class AttestationFailHandler : BaseHandler<HttpRequest>("AttestationFail") {
    override fun channelRead0(
        ctx: ChannelHandlerContext,
        httpRequest: HttpRequest,
    ) {
        HttpResponder.sendEmpty(ctx)
        // The event travels as its enum ordinal, so reordering NewPhoneEvent changes the integer
        // posted here.
        NewPhoneStateMgr.newPhoneStateMgr.postEvent(NewPhoneEvent.DEVICE_CHECK_FAIL.ordinal)
    }
}
