/*
 * Collects the body chunks of one HTTP message and decodes them as UTF-8 JSON into T using Gson
 * and the given Type. The result is then passed to the callback. A null buffer marks the start of
 * a message, and it is reset after LastHttpContent so the next message on the channel starts
 * fresh.
 */
package com.solmevia.transfer.http.server.handler.base

import json.JsonUtils
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpContent
import io.netty.handler.codec.http.LastHttpContent
import java.io.ByteArrayOutputStream
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets

class UploadObjectHandler<T>(
	private val type: Type,
	private val callback: (T) -> Unit
) : BaseHandler<HttpContent>("SimpleUploadObject") {
	private var buffer: StringBuilder? = null
	private var receiving = false
	private val bytes = ByteArrayOutputStream()

	/**
	 * Lets callers pass a plain Class instead of a Type.
	 */
	constructor(classT: Class<T>, callback: (T) -> Unit) : this(classT as Type, callback)

	override fun channelRead0(ctx: ChannelHandlerContext, msg: HttpContent) {
		if (buffer == null) {
			buffer = StringBuilder()
			receiving = true
		}
		if (receiving) {
			val content = msg.content()
			// Reading from readerIndex copies the bytes without moving the buffer's reader index.
			content.getBytes(content.readerIndex(), bytes, content.readableBytes())
		}
		if (msg is LastHttpContent) {
			// The bytes are decoded only once at the end, so multi-byte UTF-8 characters split
			// across chunks decode whole.
			buffer!!.append(bytes.toString(StandardCharsets.UTF_8.name()))
			bytes.reset()
			val data = JsonUtils.gson.fromJson<T>(buffer.toString(), type)
			callback(data)
			receiving = false
			buffer = null
		}
	}


}
