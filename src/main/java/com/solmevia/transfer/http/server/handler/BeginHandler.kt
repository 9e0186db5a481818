/*
 * Receives the list of data types chosen for transfer, logs it, records each entry in
 * BackupStore.selectedMap, replies with an empty response and then raises the BEGIN state event.
 */
package com.solmevia.transfer.http.server.handler

import app.transfer.BackupStore
import com.google.gson.reflect.TypeToken
import com.solmevia.transfer.http.bean.SelectedTypeData
import com.solmevia.transfer.http.server.handler.base.BaseHandler
import com.solmevia.transfer.http.server.handler.base.UploadObjectHandler
import com.solmevia.transfer.http.utils.HttpResponder
import com.solmevia.transfer.newphone.NewPhoneEvent
import com.solmevia.transfer.newphone.NewPhoneStateMgr
import com.solmevia.transfer.utils.Logger2
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.http.HttpRequest

class BeginHandler : BaseHandler<HttpRequest>("Begin") {
    override fun channelRead0(ctx: ChannelHandlerContext, msg: HttpRequest) {
        val pipeline = ctx.pipeline()

        // A TypeToken keeps the ArrayList element type, which a plain class literal would lose to
        // erasure, so Gson builds SelectedTypeData items.
        val type = object : TypeToken<ArrayList<SelectedTypeData>>() {}.type
        pipeline.addLast(UploadObjectHandler<ArrayList<SelectedTypeData>>(
            type
        ) {
            val sb = StringBuilder()
            sb.append("selected[")
            it.forEach { data ->
                sb.append("\n$data")
            }
            Logger2.info(handlerName, sb.append("\n]").toString())
            // Entries are keyed by type, so a repeated type keeps the last one, and types left in
            // the map by an earlier request stay there. An empty list still gets the reply and the
            // BEGIN event.
            it.forEach { data ->
                data.deserializeJsonData()
                BackupStore.selectedMap[data.type] = data
            }
            HttpResponder.sendEmpty(ctx)
            NewPhoneStateMgr.newPhoneStateMgr.sendEvent(NewPhoneEvent.BEGIN.ordinal)
        })
    }
}
