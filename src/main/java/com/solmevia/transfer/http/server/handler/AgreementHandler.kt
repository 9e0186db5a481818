/*
 * Handles the key-agreement step of device checking. The parsed AttestData body goes through key
 * agreement; when agreement holds, the session key is saved and encrypted. The handler then
 * replies with an AttestResult and, last of all, sends success or failure to NewPhoneStateMgr. An
 * exception in either stage produces a false result rather than an error response.
 */
package com.solmevia.transfer.http.server.handler

import app.model.AttestData
import app.model.AttestResult
import com.solmevia.devicecheck.DeviceChecker
import com.solmevia.transfer.datastore.SettingsDS
import com.solmevia.transfer.device.DeviceCheckUtils
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.server.handler.base.UploadObjectHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.newphone.NewPhoneEvent
import com.solmevia.transfer.newphone.NewPhoneStateMgr
import com.solmevia.transfer.utils.Logger2
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpRequest
import crypt.SessionKeyProvider

class AgreementHandler : BaseHandler<HttpRequest>(
    "Agreement"
) {
    override fun channelRead0(ctx: ChannelHandlerContext, msg: HttpRequest) {
        // The work runs in the callback of an UploadObjectHandler appended to this pipeline, which
        // hands it the request body as an AttestData.
        ctx.pipeline().addLast(UploadObjectHandler(AttestData::class.java) {
            val tag: String = handlerName
            var agreementRes = false
            try {
                val fromX509Cert =
                    DeviceChecker.getInstance().handleKeyAgreement(it.data)
                agreementRes = fromX509Cert.agreementResult
            } catch (e: Exception) {
                Logger2.info(tag, "handleKeyAgreement error:" + e.message)
                e.printStackTrace()
            }
            // A device already marked as checked passes even when agreement failed or threw.
            if (agreementRes || DeviceCheckUtils.isDeviceChecked) {
                agreementRes = true
            }
            Logger2.info(tag, "agreementResult=$agreementRes")
            var pair: Pair<String?, String?>? = null
            // Any failure while saving or encrypting the key turns the result back to false, so
            // both the reply and the state event then report failure.
            if (agreementRes) {
                try {
                    Logger2.info(tag, "saveSessionKey")
                    DeviceChecker.getInstance().saveSessionKey(DeviceCheckUtils.packageName)
                    SettingsDS.putData("need_clear_device_check_session_key", true)
                    pair = SessionKeyProvider.encryptKey()
                } catch (e: Exception) {
                    Logger2.error(tag, "saveSessionKey err, $e")
                    agreementRes = false
                    e.printStackTrace()
                }
            }
            // pair stays null unless both key steps succeed, so a failed agreement replies with
            // null key fields.
            HttpResponder.sendJson(ctx, AttestResult(agreementRes, pair?.first, pair?.second))
            if (agreementRes) {
                NewPhoneStateMgr.newPhoneStateMgr.sendEvent(NewPhoneEvent.DEVICE_CHECK_SUCCESS.ordinal)
            } else {
                NewPhoneStateMgr.newPhoneStateMgr.sendEvent(NewPhoneEvent.DEVICE_CHECK_FAIL.ordinal)
            }
        })
    }
}
