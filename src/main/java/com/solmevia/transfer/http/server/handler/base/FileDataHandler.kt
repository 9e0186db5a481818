/*
 * Serves one selected file per request. The subclass fixes a data type, and getSelectedFile reads
 * that type's entry from OldPhoneTransferMgr.selectedMap. channelRead0 answers 404 or 403 when the
 * file is missing or unreadable, and otherwise streams it with HttpResponder.sendFile. The send
 * listener passes byte deltas to ProgressMgr and posts completion only after a successful send.
 */
package com.solmevia.transfer.http.server.handler.base

import com.solmevia.transfer.http.bean.SelectedTypeData
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.utils.Logger2
import app.transfer.OldPhoneTransferMgr
import transfer.progress.ProgressMgr
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelProgressiveFuture
import io.netty.channel.ChannelProgressiveFutureListener
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpResponseStatus
import java.io.File

abstract class FileDataHandler(name: String, val dataType: Int) : BaseHandler<FullHttpRequest>(name) {

    @Suppress("PropertyName")
    private val DATA_NAME = name

    override fun channelRead0(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        val file = getSelectedFile()
        if (file == null) {
            Logger2.e(handlerName, "get null data")
            HttpResponder.sendFailure(ctx, HttpResponseStatus.NOT_FOUND)
            return
        }

        if (!file.exists()) {
            HttpResponder.sendFailure(ctx, HttpResponseStatus.NOT_FOUND)
            return
        }

        // A path that exists but is not a readable regular file, such as a directory, gets 403
        // rather than 404.
        if (file.isDirectory || !file.isFile || !file.canRead()) {
            HttpResponder.sendFailure(ctx, HttpResponseStatus.FORBIDDEN)
            return
        }

        HttpResponder.sendFile(ctx, file, object : ChannelProgressiveFutureListener {

            // progress is the latest byte count Netty reported, and lastReported is how much of it
            // ProgressMgr already has, so each update sends only the difference.
            var progress = 0L
            var lastReported = 0L

            // Unreported bytes are flushed even when the send failed, so ProgressMgr's total
            // matches what was written.
            override fun operationComplete(future: ChannelProgressiveFuture) {
                if (progress != lastReported) {
                    ProgressMgr.updateProgressByType(dataType, progress - lastReported)
                    lastReported = progress
                }
                if (!future.isSuccess) {
                    Logger2.e(handlerName, "send failed")
                    return
                }
                Logger2.info(handlerName, "send end")
                ProgressMgr.postTransferCompleted(dataType)
            }

            override fun operationProgressed(
                future: ChannelProgressiveFuture,
                progress: Long,
                total: Long
            ) {
                this.progress = progress
                // Reports only once more than 10 MiB (10,485,760 bytes) has built up: at 12 MiB
                // after 0, it adds 12 MiB and moves lastReported to 12 MiB.
                if (progress - lastReported > 10 * 1024 * 1024) {
                    ProgressMgr.updateProgressByType(dataType, progress - lastReported)
                    lastReported = progress
                }
            }
        })
    }

    /**
     * Returns null when the type has no entry or its data is not a File; it is open so a subclass
     * can supply the file another way.
     */
    open fun getSelectedFile(): File? {
        val value: SelectedTypeData? = OldPhoneTransferMgr.selectedMap[dataType]
        return if (value != null) {
            val obj = value.data
            if (obj != null && obj is File) {
                obj
            } else
                null
        } else
            null
    }
}
