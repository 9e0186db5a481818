/*
 * Answers an attestation request by passing the body, parsed as AttestData, to
 * DeviceChecker.generateAttestation and returning the resulting bytes as AttestData JSON.
 */
package com.solmevia.transfer.http.server.handler

import app.model.AttestData
import com.solmevia.devicecheck.DeviceChecker
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.server.handler.base.UploadObjectHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.utils.Logger2
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpRequest

class AttestationHandler : BaseHandler<HttpRequest>(
    "Attestation"
) {
    override fun channelRead0(ctx: ChannelHandlerContext, msg: HttpRequest) {
        ctx.pipeline().addLast(UploadObjectHandler(AttestData::class.java) {
            // If generation throws, the error is logged and the reply still goes out with an empty
            // byte array, so the request does not fail.
            var bytes = byteArrayOf()
            try {
                bytes = DeviceChecker.getInstance().generateAttestation(1, it.data)
            } catch (e: Exception) {
                Logger2.error(handlerName, "generateAttestation err, $e")
            }
            HttpResponder.sendJson(ctx, AttestData(bytes))
        })
    }
}
