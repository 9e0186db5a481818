/*
 * Common base for the server's Netty inbound handlers. It names each handler "<name>Handler" for
 * logging and handles exceptions in one place, logging them and answering with an HTTP 500.
 */
package com.solmevia.transfer.http.server.handler.base

import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.utils.Logger2
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.SimpleChannelInboundHandler
import io.netty.handler.codec.http.HttpResponseStatus

abstract class BaseHandler<I : Any> @JvmOverloads constructor(name: String, autoRelease: Boolean = true) : SimpleChannelInboundHandler<I>(autoRelease) {
	var handlerName = "${name}Handler"

	/**
	 * super.channelRead matches the message type itself and forwards non-matching messages down
	 * the pipeline.
	 */
	override fun channelRead(ctx: ChannelHandlerContext, msg: Any) {
		acceptInboundMessage(msg)
		super.channelRead(ctx, msg)
	}

	override fun exceptionCaught(ctx: ChannelHandlerContext, cause: Throwable) {
		val conn = PhoneConnMgr
		// A cause raised while connected is logged at error level with its stack trace. Otherwise
		// only its text is logged at info level.
		if (conn.state == PhoneConnMgr.State.CONNECTED) {
			Logger2.error(
				handlerName,
				"[${Thread.currentThread().name}] exceptionCaught", cause)
		} else {
			Logger2.info(
				handlerName,
				"[${Thread.currentThread().name}] exceptionCaught, $cause")
		}
		if (ctx.channel().isActive) {
			HttpResponder.sendFailure(
				ctx,
				HttpResponseStatus.INTERNAL_SERVER_ERROR
			)
		}
	}
}
