/*
 * Builds the Netty pipeline for each connection: optional TLS first, then the HTTP codec, chunked
 * writing and finally the routing handler, so routing only ever sees decoded HTTP messages.
 */
package com.solmevia.transfer.http.server

import com.solmevia.transfer.http.server.handler.base.RouteHandler
import com.solmevia.transfer.http.utils.SslContextFactory
import io.netty.channel.ChannelInitializer
import io.netty.channel.socket.SocketChannel
import io.netty.handler.codec.http.HttpServerCodec
import io.netty.handler.ssl.SslContext
import io.netty.handler.stream.ChunkedWriteHandler

class HttpChannelInitializer : ChannelInitializer<SocketChannel>() {
    /**
     * Created once per initializer and shared by all its channels; a null result leaves
     * connections as plain HTTP.
     */
    private val sslContext: SslContext? = SslContextFactory.createSslContext()

    override fun initChannel(ch: SocketChannel) {
        val pipeline = ch.pipeline()

        // SSL处理
        if (sslContext != null) {
            // Each channel needs its own SslHandler because it holds per-connection TLS state.
            pipeline.addLast(sslContext.newHandler(ch.alloc()))
        }

        // HTTP编解码
        pipeline.addLast(HttpServerCodec())

        // 启用分块写入
        pipeline.addLast(ChunkedWriteHandler())

        // 路由处理器
        pipeline.addLast(RouteHandler())
    }
}
