/*
 * Streams an app backup for one package and user. channelRead0 validates the pkg, userId and end
 * query parameters and checks the package against the selected-app map. responseData then records
 * the package in OldPhoneTransferMgr.listeners, starts a backup through the backup manager proxy
 * into a pipe, and sends the pipe's read end as the response body. When the send finishes, release
 * undoes the record, and a request flagged end adds one to the transfer count.
 */
package com.solmevia.transfer.http.server.handler.transferdata

import android.os.ParcelFileDescriptor
import com.solmevia.privproxyservice.IBackupManagerProxy
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.BackupUtils
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.utils.FileDescriptorUtils
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PackageUser
import app.hotspot.PriProxyUtils
import app.transfer.OldPhoneTransferMgr
import transfer.progress.ProgressMgr
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.ChannelProgressiveFuture
import io.netty.channel.ChannelProgressiveFutureListener
import io.netty.handler.codec.http.FullHttpRequest
import io.netty.handler.codec.http.HttpResponseStatus
import io.netty.handler.codec.http.QueryStringDecoder

class AppDataHandler : BaseHandler<FullHttpRequest>("AppData") {

    val dataType = 6

    override fun channelRead0(ctx: ChannelHandlerContext, msg: FullHttpRequest) {
        val queries = QueryStringDecoder(msg.uri()).parameters()
        val pkgName = queries["pkg"]?.get(0) ?: ""
        // A non-numeric userId makes toInt throw before the checks below run; an absent end
        // parameter compares as false.
        val userId = queries["userId"]?.get(0)?.toInt()
        val lastOne = queries["end"]?.get(0).equals("1")

        // Only user ids 0 and 999 pass; any other id, or a missing pkg or userId, gets 400.
        if (pkgName.isEmpty() || userId == null || (userId != 0 && userId != 999)) {
            Logger2.e(handlerName, "illegal parameter, $queries")
            HttpResponder.sendFailure(ctx, HttpResponseStatus.BAD_REQUEST)
            return
        }
        // The selected entry must be a map keyed by package name; a missing entry or data of
        // another type counts as not selected and gets 403.
        val selectedApps = OldPhoneTransferMgr.selectedMap[dataType]?.data as? Map<*, *>
        if (selectedApps == null || !selectedApps.containsKey(pkgName)) {
            Logger2.e(handlerName, "package not selected, $pkgName")
            HttpResponder.sendFailure(ctx, HttpResponseStatus.FORBIDDEN)
            return
        }
        responseData(ctx, pkgName, userId, lastOne)
    }


    fun responseData(ctx: ChannelHandlerContext, pkgName: String, userId: Int, end: Boolean) {
        // The entry is added and persisted before the backup starts and removed by release
        // afterwards, so it stays in the saved set for the whole send.
        OldPhoneTransferMgr.listeners.add(PackageUser(pkgName, userId))
        com.solmevia.transfer.http.utils.BackupUtils.saveDisabledPackages(OldPhoneTransferMgr.listeners)

        val pipes = ParcelFileDescriptor.createPipe()
        // Undoes the listener entry above and closes both pipe ends, once the backup ends or fails.
        fun release() {
            OldPhoneTransferMgr.listeners.remove(PackageUser(pkgName, userId))
            com.solmevia.transfer.http.utils.BackupUtils.saveDisabledPackages(OldPhoneTransferMgr.listeners)
            FileDescriptorUtils.closeAll(pipes)
        }
        // If the proxy is null or backupExt throws, release removes the entry and closes the pipe,
        // and then the exception is rethrown.
        try {
            val bmp: IBackupManagerProxy? = PriProxyUtils.getBackupManagerProxy()
            bmp!!.backupExt(userId, pipes[1], arrayOf(pkgName), null)
        } catch (e: Exception) {
            release()
            throw e
        }
        // Closes this process's copy of the write end once backupExt has it, since the reader sees
        // end of stream only after every write descriptor is closed.
        FileDescriptorUtils.close(pipes[1])

        Logger2.info(handlerName, "$pkgName, $userId")

        HttpResponder.sendStream(ctx, ParcelFileDescriptor.AutoCloseInputStream(pipes[0]), object : ChannelProgressiveFutureListener {

            var progress: Long = 0
            var lastReported: Long = 0

            // Leftover bytes are flushed only if progress is ahead. release runs and an end
            // request is counted whether or not the send succeeded, and completion is posted when
            // the count reaches its total.
            override fun operationComplete(future: ChannelProgressiveFuture) {
                if (progress > lastReported) {
                    ProgressMgr.updateProgressByType(dataType, progress - lastReported)
                }

                Logger2.info(handlerName, "send end, $pkgName, $userId, $progress, success=${future.isSuccess}")
                release()
                if (end) {
                    ProgressMgr.addTransferCount(dataType, 1) {
                        if (it.curCount == it.totalCount)
                            ProgressMgr.postTransferCompleted(dataType)
                    }
                }
            }

            override fun operationProgressed(
                future: ChannelProgressiveFuture,
                progress: Long,
                total: Long
            ) {
                this.progress = progress
                if (progress - lastReported > 10 * 1024 * 1024) {
                    ProgressMgr.updateProgressByType(dataType, progress - lastReported)
                    lastReported = progress
                }
            }
        })
    }
}
