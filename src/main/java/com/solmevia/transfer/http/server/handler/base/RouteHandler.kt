/*
 * Picks a handler for each incoming HTTP request by method and path, and installs it behind itself
 * in the pipeline. The request is then re-fired so the new handler receives it.
 */
package com.solmevia.transfer.http.server.handler.base

import com.solmevia.transfer.http.server.HandlerRegistry
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.utils.Logger2
import io.netty.channel.ChannelHandler
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpMethod
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpRequest
import io.netty.handler.codec.http.HttpResponseStatus
import java.net.URI

class RouteHandler : BaseHandler<HttpRequest>("Rt") {
	override fun channelRead0(ctx: ChannelHandlerContext, request: HttpRequest) {
		Logger2.verbose(handlerName, "${request.method()}  ${request.uri()}")

		// clear pipeline
		while (true) {
			val handler: ChannelHandler = ctx.pipeline().last()
			if (handler != this) {
				ctx.pipeline().remove(handler)
			} else {
				break
			}
		}

		// For GET, an aggregator is added so the routed handler receives a FullHttpRequest with a
		// body of up to 1 MiB. POST handlers receive the raw HttpContent parts instead.
		if (HttpMethod.GET == request.method()) {
			// 只对 GET 请求聚合完整消息
			ctx.pipeline().addLast(HttpObjectAggregator(1048576))
		}

		// Only the path is used, so the query string does not affect lookup; for example "/a?b=1"
		// looks up "/a".
		val path = URI.create(request.uri()).path
		// GET paths are looked up in httpHandlers and POST paths in joinHandlers. Any other method
		// gets a 400 response, as does an unregistered path.
		val type: Class<*>? =
			if (HttpMethod.GET == request.method()) {
				HandlerRegistry.httpHandlers[path]
			} else if (HttpMethod.POST == request.method()) {
				HandlerRegistry.joinHandlers[path]
			} else {
				null
			}
		if (type == null) {
			Logger2.error(handlerName, "not support uri")
			HttpResponder.sendFailure(
				ctx,
				HttpResponseStatus.BAD_REQUEST
			)
			return
		}
		var channelHandler: ChannelHandler;
		try {
			// The registered class needs a public no-argument constructor. Failure to create it is
			// answered with a 500.
			channelHandler = type.getConstructor().newInstance() as ChannelHandler
		} catch (e: Exception) {
			Logger2.error(handlerName, "failed to generate ChannelHandler", e)
			HttpResponder.sendFailure(
				ctx,
				HttpResponseStatus.INTERNAL_SERVER_ERROR
			)
			return
		}
		ctx.pipeline().addLast(channelHandler)
		// pass the message again
		ctx.fireChannelRead(request)
	}
}
