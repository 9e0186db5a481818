/*
 * Streams a batch built from OldPhoneTransferMgr.fileQueue. MultiUtils turns the queue into one
 * input stream that HttpResponder.sendStream sends, and its callbacks report byte deltas and
 * finished files to ProgressMgr.
 */
package com.solmevia.transfer.http.server.handler.transferdata

import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.ExtFile
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.http.utils.MultiUtils
import com.solmevia.transfer.utils.Logger2
import app.model.SelectedAppInfo
import app.transfer.OldPhoneTransferMgr
import transfer.progress.ProgressMgr
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.QueryStringDecoder
import java.io.File

class MultiHandler : BaseHandler<FullHttpRequest>("Multi") {

    override fun channelRead0(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        val queries = QueryStringDecoder(msg.uri()).parameters()
        val num = queries["num"]?.get(0) ?: "unknown"
        // Appends the num parameter, or unknown when it is absent, to handlerName so log lines
        // from this stream carry it.
        handlerName = "$handlerName-$num"
        HttpResponder.sendStream(ctx, MultiUtils(num).getInput(
            OldPhoneTransferMgr.fileQueue, object : MultiUtils.ProgressListener {

            // Bytes of the current file already reported; it resets to 0 after each file, so
            // onProgress's per-file counts become deltas.
            var lastBytes = 0L

            override fun onFileDone(
                dataType: Int,
                extFile: ExtFile,
                bytes: Long,
                fileId: String,
                file: File?
            ) {
                // For data type 6, the flag is 0 when the package's selected entry has a positive
                // selectDataSize or selectDoppelgangerDataSize, and 1 otherwise; every other type
                // passes 1. The !! lookups throw if the package is absent.
                val inappTransferEnable = if (dataType == 6) {
                    val packageName = extFile.get("package_name") as String
                    val selectedAppInfo = (OldPhoneTransferMgr.selectedMap[6]!!.data as Map<String, SelectedAppInfo>)[packageName]!!
                    if (selectedAppInfo.selectDoppelgangerDataSize > 0 || selectedAppInfo.selectDataSize > 0) 0 else 1
                } else 1

                // Adds the file's unreported remainder: after onProgress at 4000 bytes, a file
                // finishing at 6000 adds 2000.
                ProgressMgr.addTransferProgress(dataType, bytes - lastBytes, inappTransferEnable) {
                    if (it.curCount == it.totalCount)
                        ProgressMgr.postTransferCompleted(dataType)
                }
                lastBytes = 0L
            }

            override fun onProgress(dataType: Int, bytes: Long) {
                ProgressMgr.updateProgressByType(dataType, bytes - lastBytes)
                lastBytes = bytes
            }

            override fun onFinished() {
                Logger2.info(handlerName, "send end")
            }
        }))
    }
}
