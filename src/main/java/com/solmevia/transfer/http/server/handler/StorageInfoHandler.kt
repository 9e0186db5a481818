/*
 * Reports the total and free space of the data partition. getStorageInfo takes the path from
 * Environment.getDataDirectory, measures it with two separate StatFs reads and packs path, total
 * and free into a StorageInfo, which channelRead0 logs and sends as JSON.
 */
package com.solmevia.transfer.http.server.handler

import android.os.Environment
import android.os.StatFs
import app.model.StorageInfo
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.utils.Logger2
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest

class StorageInfoHandler : BaseHandler<FullHttpRequest>("StorageInfo") {
    override fun channelRead0(
        ctx: ChannelHandlerContext,
        httpRequest: FullHttpRequest,
    ) {
        val storageInfo = getStorageInfo()
        Logger2.log(handlerName, storageInfo.toString())
        HttpResponder.sendJson(ctx, storageInfo)
    }

    fun getStorageInfo(): StorageInfo {
        val path = Environment.getDataDirectory().absolutePath
        val total = getTotalBytes(path)
        val free = getAvailableBytes(path)
        return StorageInfo(path, total, free)
    }

    /**
     * Counts only blocks available to the app, which can be fewer than the raw free blocks; for
     * example, 1000 available blocks of 4096 bytes give 4,096,000.
     */
    fun getAvailableBytes(path: String): Long {
        val st = StatFs(path)
        return st.availableBlocksLong * st.blockSizeLong
    }

    /**
     * Each method builds its own StatFs, so total and free come from two separate snapshots.
     */
    fun getTotalBytes(path: String): Long {
        val st = StatFs(path)
        return st.blockCountLong * st.blockSizeLong
    }
}
