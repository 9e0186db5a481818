/*
 * Starts and stops two Netty servers, one on the HTTPS port and one on the WSS port, each on its
 * own background thread with its own boss and worker event loop groups. Both listening channels go
 * into one shared ChannelGroup. stop() sets the shared running flag and closes that group, which
 * unblocks each server thread so it can shut down its loop groups. The flag is also checked before
 * and right after binding, so a stop during the start delay or during the bind still takes effect.
 */
package com.solmevia.transfer.http.server

import com.solmevia.transfer.http.utils.NetUtils
import com.solmevia.transfer.utils.Logger2
import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.group.ChannelGroup
import io.netty.channel.group.DefaultChannelGroup
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.util.concurrent.ImmediateEventExecutor
import kotlin.concurrent.thread

object Server {

    // A system property may point them at free ports of this machine (two phones in one run).
    val HTTPS_PORT: Int = Integer.getInteger("transfer.https.port", 16699)
    val WSS_PORT: Int = Integer.getInteger("transfer.wss.port", 16698)


    fun stop() {
        ServerImpl.stop()
        NetUtils.unbindWifi()
    }

    /**
     * Both ports get the same pipeline, and the delay applies to each one separately.
     */
    fun start(delay: Long = 0L) {
        ServerImpl.startAsync(HTTPS_PORT, delay)
        ServerImpl.startAsync(WSS_PORT, delay)
    }

    object ServerImpl {
        // 为 true 表示已请求停止
        @Volatile
        private var running = false

        // 用于管理所有Channel
        private val channels: ChannelGroup = DefaultChannelGroup("SERVER-CHANNEL", ImmediateEventExecutor.INSTANCE)

        /**
         * The flag is set first so that a server thread that has not bound yet, or is binding now,
         * sees the stop request and closes itself.
         */
        fun stop() {
            running = true
            // 关闭所有Channel
            if (channels.size > 0) {
                channels.close()
            }
        }

        private fun runBootstrap(port: Int) {
            // 配置EventLoopGroup
            val bossGroup: NioEventLoopGroup = NioEventLoopGroup(1)
            val workerGroup: NioEventLoopGroup = NioEventLoopGroup()

            try {
                val bootstrap = ServerBootstrap()

                bootstrap.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel::class.java)
                    .childHandler(HttpChannelInitializer())

                // sync() blocks until the bind finishes and rethrows a bind failure, such as a
                // port already in use, into the catch below.
                val channel = bootstrap.bind(port).sync().channel()
                // 将Channel加入管理
                channels.add(channel)

                // 如果服务器已经停止，则关闭Channel
                if (running) {
                    stop()
                }

                // 等待服务器关闭
                channel.closeFuture().sync()
            } catch (e: Exception) {
                Logger2.error("ServerImpl", "start failed-$port", e)
            } finally {
                // Runs on every path, including a failed bind, so the loop groups are released
                // whenever this thread finishes.
                bossGroup.shutdownGracefully()
                workerGroup.shutdownGracefully()
            }
        }


        fun startAsync(port: Int, delay: Long) {
            // Clearing the flag on the caller's thread undoes an earlier stop() before the new
            // thread starts; start() clears it once for each port.
            running = false
            thread(name = "HTTP Server-$port") {
                if (delay > 0L) {
                    Thread.sleep(delay)
                }
                // A stop() that arrives during the sleep skips binding entirely.
                if (!running) {
                    runBootstrap(port)
                }
            }
        }
    }
}
