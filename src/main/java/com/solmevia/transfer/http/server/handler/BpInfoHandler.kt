/*
 * Generates the bp info list, stores each entry in BackupStore.bpInfoMap under its type, logs the
 * list and returns it as JSON. Each request regenerates the list and overwrites entries of
 * matching type; map entries whose type is missing from the new list stay as they were.
 */
package com.solmevia.transfer.http.server.handler

import app.transfer.BackupStore
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.trans.bp.BpUtils
import com.solmevia.transfer.utils.Logger2
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.FullHttpRequest

class BpInfoHandler : BaseHandler<FullHttpRequest>("BpInfo") {
    override fun channelRead0(
        ctx: ChannelHandlerContext,
        httpRequest: FullHttpRequest,
    ) {
        val pInfos = BpUtils.generateBpInfos()
        pInfos.forEach {
            BackupStore.bpInfoMap[it.type] = it
        }
        // The log text puts each entry on its own line between "bpInfos=[" and "]".
        val sb = StringBuilder()
        sb.append("bpInfos=[")
        pInfos.forEach { sb.append("\n$it") }
        sb.append("\n]")
        Logger2.log(handlerName, sb.toString())
        HttpResponder.sendJson(ctx, pInfos)
    }
}
