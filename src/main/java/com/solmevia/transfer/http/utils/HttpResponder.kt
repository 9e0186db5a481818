/*
 * Sends HTTP/1.1 responses on a Netty channel. Failure text, JSON and empty bodies go out as one
 * full response, while files and streams send a header and then their body as chunked input. Each
 * method sets Connection from keepAlive. After the write, its listener closes the channel when
 * keepAlive is false, and otherwise only if the write fails. The file and stream paths write the
 * header unflushed, flush it with the body, and add an optional progress listener to the body's
 * promise.
 */
package com.solmevia.transfer.http.utils

import io.netty.buffer.Unpooled
import io.netty.channel.ChannelFutureListener
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelProgressiveFutureListener
import io.netty.handler.codec.http.DefaultFullHttpResponse
import io.netty.handler.codec.http.DefaultHttpResponse
import io.netty.handler.codec.http.HttpChunkedInput
import io.netty.handler.codec.http.HttpHeaderNames
import io.netty.handler.codec.http.HttpHeaderValues
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.HttpVersion
import io.netty.handler.stream.ChunkedFile
import io.netty.handler.stream.ChunkedStream
import io.netty.util.CharsetUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.RandomAccessFile
import javax.activation.MimetypesFileTypeMap
import json.JsonUtils

object HttpResponder {
  fun sendFailure(ctx: ChannelHandlerContext, status: HttpResponseStatus, keepAlive: Boolean = true) {
    DefaultFullHttpResponse(
      HttpVersion.HTTP_1_1, status,
      Unpooled.copiedBuffer("Failure: $status\r\n", CharsetUtil.UTF_8)
    ).also {
      it.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain; charset=UTF-8")
      // Content-Length is the UTF-8 byte count of the body, not its character count.
      it.headers().set(HttpHeaderNames.CONTENT_LENGTH, it.content().readableBytes().toLong())
      it.headers().set(
        HttpHeaderNames.CONNECTION,
        if (keepAlive) HttpHeaderValues.KEEP_ALIVE else HttpHeaderValues.CLOSE
      )

      ctx.writeAndFlush(it)
        .addListener(if (keepAlive) ChannelFutureListener.CLOSE_ON_FAILURE else ChannelFutureListener.CLOSE)
    }
  }

  /**
   * 将带有文件的 HttpResponse 发送
   *
   * @param ctx 发送方 ChannelHandlerContext
   * @param file 需发送到客户端的文件
   * @param listener 可选的监听器，可监听传输进度等状态
   * @param keepAlive 是否要保持原本连接，不要则一次性传完要传的东西就断开连接，要则后期可复用该连接传输下一个内容
   */
  fun sendFile(
    ctx: ChannelHandlerContext, file: File,
    listener: ChannelProgressiveFutureListener? = null,
    keepAlive: Boolean = true
  ) {
    // A file that cannot be opened for reading is answered with 403, and nothing else is written.
    val raf = try {
      RandomAccessFile(file, "r")
    } catch (ignore: FileNotFoundException) {
      sendFailure(ctx, HttpResponseStatus.FORBIDDEN)
      return
    }
    val fileLength = raf.length()

    // Construct response
    DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK).also {
      // The content type is looked up from the file name's extension, using a new
      // MimetypesFileTypeMap on every call.
      it.headers().set(HttpHeaderNames.CONTENT_TYPE, MimetypesFileTypeMap().getContentType(file.absolutePath))
      it.headers().set(HttpHeaderNames.CONTENT_LENGTH, fileLength)
      it.headers().set(
        HttpHeaderNames.CONNECTION,
        if (keepAlive) HttpHeaderValues.KEEP_ALIVE else HttpHeaderValues.CLOSE
      )
      // Written without flushing, so the header leaves together with the body in the writeAndFlush
      // below.
      ctx.write(it)
    }

    // Issue file
    HttpChunkedInput(ChunkedFile(raf, 0, fileLength, 32 * 1024))
      .also {
        // ChunkedFile reads the whole file from offset 0 in 32 KiB pieces. HttpChunkedInput wraps
        // each piece as HTTP content and ends with a last-content marker, and Netty's
        // ChunkedWriteHandler must be in the pipeline to pull these chunks.
        ctx.newProgressivePromise().also { pro ->
          listener?.also(pro::addListener)
          // The caller's listener is added first, so it is notified of completion before the close
          // listener runs.
          pro.addListener(if (keepAlive) ChannelFutureListener.CLOSE_ON_FAILURE else ChannelFutureListener.CLOSE)
          ctx.writeAndFlush(it, pro)
        }
      }
  }

  /**
   * 将 object 序列化为 JSON 字符串发送
   *
   * @param ctx 发送方 ChannelHandlerContext
   * @param data 欲发送到客户端的数据
   * @param keepAlive 是否要保持原本连接，不要则一次性传完要传的东西就断开连接，要则后期可复用该连接传输下一个内容
   */
  fun sendJson(ctx: ChannelHandlerContext, data: Any, keepAlive: Boolean = true) {
    // The whole JSON text from JsonUtils.gson is built in memory and copied into one buffer before
    // it is sent.
    DefaultFullHttpResponse(
      HttpVersion.HTTP_1_1, HttpResponseStatus.OK,
      Unpooled.copiedBuffer(JsonUtils.gson.toJson(data), CharsetUtil.UTF_8)
    ).also {
      it.headers().set(HttpHeaderNames.CONTENT_TYPE, "application/json; charset=UTF-8")
      it.headers().set(HttpHeaderNames.CONTENT_LENGTH, it.content().readableBytes().toLong())
      it.headers().set(
        HttpHeaderNames.CONNECTION,
        if (keepAlive) HttpHeaderValues.KEEP_ALIVE else HttpHeaderValues.CLOSE
      )

      ctx.writeAndFlush(it)
        .addListener(if (keepAlive) ChannelFutureListener.CLOSE_ON_FAILURE else ChannelFutureListener.CLOSE)
    }
  }

  /**
   * 发送一个 200 的空响应
   *
   * @param ctx 发送方 ChannelHandlerContext
   * @param keepAlive 是否要保持原本连接，不要则一次性传完要传的东西就断开连接，要则后期可复用该连接传输下一个内容
   */
  fun sendEmpty(ctx: ChannelHandlerContext, keepAlive: Boolean = true) {
    DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK).also {
      it.headers().set(HttpHeaderNames.CONTENT_TYPE, "text/plain; charset=UTF-8")
      // The body buffer is empty, so Content-Length is 0, which tells a kept-alive client where
      // the response ends.
      it.headers().set(HttpHeaderNames.CONTENT_LENGTH, it.content().readableBytes().toLong())
      it.headers().set(
        HttpHeaderNames.CONNECTION,
        if (keepAlive) HttpHeaderValues.KEEP_ALIVE else HttpHeaderValues.CLOSE
      )

      ctx.writeAndFlush(it)
        .addListener(if (keepAlive) ChannelFutureListener.CLOSE_ON_FAILURE else ChannelFutureListener.CLOSE)
    }
  }

  /**
   * 发送可流式传输的响应
   *
   * @param ctx 发送方 ChannelHandlerContext
   * @param inputStream 欲发送到客户端的流式数据
   * @param listener 可选的监听器，可监听传输进度等状态
   * @param keepAlive 是否要保持原本连接，不要则一次性传完要传的东西就断开连接，要则后期可复用该连接传输下一个内容
   */
  fun sendStream(
    ctx: ChannelHandlerContext, inputStream: InputStream,
    listener: ChannelProgressiveFutureListener? = null,
    keepAlive: Boolean = true
  ) {
    // Construct response
    DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.OK).also {
      // A stream has no known length, so chunked transfer encoding is used, and the final chunk
      // from HttpChunkedInput marks the end.
      it.headers().set(HttpHeaderNames.TRANSFER_ENCODING, HttpHeaderValues.CHUNKED)
      it.headers().set(
        HttpHeaderNames.CONNECTION,
        if (keepAlive) HttpHeaderValues.KEEP_ALIVE else HttpHeaderValues.CLOSE
      )
      ctx.write(it)
    }

    // Issue stream
    HttpChunkedInput(ChunkedStream(inputStream, 256 * 1024))
      .also {
        // ChunkedStream reads the input in pieces of up to 256 KiB as the channel accepts them.
        ctx.newProgressivePromise().also { pro ->
          listener?.also(pro::addListener)
          pro.addListener(if (keepAlive) ChannelFutureListener.CLOSE_ON_FAILURE else ChannelFutureListener.CLOSE)
          ctx.writeAndFlush(it, pro)
        }
      }
  }
}
