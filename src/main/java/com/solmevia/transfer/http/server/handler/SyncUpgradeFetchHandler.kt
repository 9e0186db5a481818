/*
 * Sends this app's own installed APK, found through packageResourcePath, in reply to a fetch
 * request and reports the progress to the native plugin. Netty calls operationProgressed
 * repeatedly while the file is written, and the listener keeps the latest progress and total in
 * its fields. operationComplete then reads those fields once to post a last progress update and
 * decide whether the send finished. The fields belong to one listener object created per request.
 */
package com.solmevia.transfer.http.server.handler

import com.solmevia.transfer.App
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.utils.Logger2
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelProgressiveFuture
import io.netty.channel.ChannelProgressiveFutureListener
import io.netty.handler.codec.http.FullHttpRequest
import java.io.File
import java.io.IOException

/**
 * 用于响应 http 拉取 Apk 文件的请求
 */
class SyncUpgradeFetchHandler : BaseHandler<FullHttpRequest>("SyncUpgradeFetch") {
    @Throws(IOException::class)
    override fun channelRead0(ctx: ChannelHandlerContext, httpRequest: FullHttpRequest) {
        HttpResponder.sendFile(
            ctx,
            File(App.instance.packageResourcePath),
            listener = object : ChannelProgressiveFutureListener {
                // Stays 0 until the first progress callback, so a send that completes with no
                // callback compares 0 with 0 and counts as success.
                private var total = 0L
                private var progress = 0L
                // Progress at the last report; new reports are throttled against this value.
                private var lastPercentProgress = 0L

                override fun operationComplete(future: ChannelProgressiveFuture) {
                    // Posts a final update only if bytes went out after the previous report, so
                    // the same figure is not posted twice.
                    if (progress != lastPercentProgress) {
                        lastPercentProgress = progress
                        Logger2.log(handlerName, "progress:$progress/$total")
                        App.instance.nativePlugin?.postSyncUpgradeProgress(progress, total)
                    }

                    // Success means the last known progress reached the total; a send that stops
                    // short skips postTransferDone, but the end is still logged.
                    val sendSuccess = progress == total
                    if (sendSuccess) {
                        App.instance.nativePlugin?.postTransferDone()
                    }
                    Logger2.log(handlerName, "send end, success=$sendSuccess")
                }

                override fun operationProgressed(
                    future: ChannelProgressiveFuture,
                    progress: Long,
                    total: Long,
                ) {
                    this.total = total
                    this.progress = progress
                    // Throttles reports to one per 10 MiB. With the baseline at 0, a callback at
                    // 10,485,760 bytes does not report because the comparison is strict, while one
                    // at 10,485,761 does and moves the baseline there.
                    if ((progress - lastPercentProgress) > (10 * 1024 * 1024)) {
                        Logger2.log(handlerName, "progress:$progress/$total")
                        App.instance.nativePlugin?.postSyncUpgradeProgress(progress, total)
                        lastPercentProgress = progress
                    }
                }
            }
        )
    }
}
