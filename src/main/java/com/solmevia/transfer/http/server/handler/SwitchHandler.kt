/*
 * Handles a switch request whose body is a SwitchInfo. channelRead0 only appends an
 * UploadObjectHandler to the channel pipeline, and all of the work and the reply happen in the
 * callback given to that handler when it hands over the SwitchInfo.
 */
package com.solmevia.transfer.http.server.handler

import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.server.handler.base.UploadObjectHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.oldphone.OldPhoneEvent
import com.solmevia.transfer.oldphone.OldPhoneStateMgr
import com.solmevia.transfer.utils.Logger2
import app.model.SwitchInfo
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpRequest

class SwitchHandler : BaseHandler<HttpRequest>("Switch") {
    override fun channelRead0(
        ctx: ChannelHandlerContext,
        httpRequest: HttpRequest,
    ) {
        ctx.pipeline().addLast(
            UploadObjectHandler(SwitchInfo::class.java) {
                Logger2.log(handlerName, it.toString())
                // When needSwitch equals 1 the connection is dropped with reason SWITCH; for any
                // value, SWITCH is still posted to the old-phone state manager with the
                // SwitchInfo.
                if (it.needSwitch == 1) {
                    PhoneConnMgr.disconnect(PhoneConnMgr.DisconnectReason.SWITCH)
                }
                OldPhoneStateMgr.oldPhoneStateMgr.postEvent(OldPhoneEvent.SWITCH.ordinal, it)
                // The empty reply follows the disconnect and the event post, so the peer is
                // answered last.
                HttpResponder.sendEmpty(ctx)
            }
        )
    }
}
