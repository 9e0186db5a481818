/*
 * Maps request paths to the Netty handler classes that serve them, split into two tables, and
 * holds the URL scheme prefixes that UrlBuilder puts in front of a host. The joinHandlers table
 * covers the five session set-up paths: join, attestation, key agreement, begin and switch. The
 * httpHandlers table covers the other twenty-two, from the connection test and WebSocket upgrade,
 * through the per-data-type transfer paths, to interrupt, end and resume. No path appears in both
 * tables.
 */
package com.solmevia.transfer.http.server

import com.solmevia.transfer.http.server.handler.AgreementHandler
import com.solmevia.transfer.http.server.handler.AppInfoHandler
import com.solmevia.transfer.http.server.handler.AttestationFailHandler
import com.solmevia.transfer.http.server.handler.AttestationHandler
import com.solmevia.transfer.http.server.handler.BeginHandler
import com.solmevia.transfer.http.server.handler.BpInfoHandler
import com.solmevia.transfer.http.server.handler.DeniedPermsHandler
import com.solmevia.transfer.http.server.handler.EndHandler
import com.solmevia.transfer.http.server.handler.InterruptHandler
import com.solmevia.transfer.http.server.handler.JoinHandler
import com.solmevia.transfer.http.server.handler.ReselectHandler
import com.solmevia.transfer.http.server.handler.ResumeHandler
import com.solmevia.transfer.http.server.handler.SkyTAppInfoHandler
import com.solmevia.transfer.http.server.handler.StorageInfoHandler
import com.solmevia.transfer.http.server.handler.SwitchHandler
import com.solmevia.transfer.http.server.handler.SyncUpgradeFetchHandler
import com.solmevia.transfer.http.server.handler.TestConnHandler
import com.solmevia.transfer.http.server.handler.TypeDoneHandler
import com.solmevia.transfer.http.server.handler.WebSocketHandler
import com.solmevia.transfer.http.server.handler.transferdata.AppDataHandler
import com.solmevia.transfer.http.server.handler.transferdata.CallLogHandler
import com.solmevia.transfer.http.server.handler.transferdata.CalendarHandler
import com.solmevia.transfer.http.server.handler.transferdata.ContactHandler
import com.solmevia.transfer.http.server.handler.transferdata.MultiHandler
import com.solmevia.transfer.http.server.handler.transferdata.NotesHandler
import com.solmevia.transfer.http.server.handler.transferdata.SmsHandler
import com.solmevia.transfer.http.server.handler.transferdata.SysAppHandler

import io.netty.channel.ChannelHandler

class HandlerRegistry {
    companion object {
        /**
         * Keys must match the request path exactly, including the leading slash, and a second put
         * with the same key would silently replace the first class. The values are Class objects,
         * not instances, so whoever reads the table decides when a handler is created.
         */
        val joinHandlers = HashMap<String, Class<out ChannelHandler>>().apply {
            put("/join", JoinHandler::class.java)
            put("/attestation", AttestationHandler::class.java)
            put("/agreement", AgreementHandler::class.java)
            put("/begin", BeginHandler::class.java)
            put("/switch", SwitchHandler::class.java)
        }

        /**
         * Both maps are filled once, when the companion object is first used, and the shown code
         * never writes to them afterwards.
         */
        val httpHandlers = HashMap<String, Class<out ChannelHandler>>().apply {
            put("/test", TestConnHandler::class.java)
            put("/ws", WebSocketHandler::class.java)

            put("/syncupgrade_fetch", SyncUpgradeFetchHandler::class.java)

            put("/bp_info", BpInfoHandler::class.java)
            put("/reselect", ReselectHandler::class.java)

            put("/app_info", AppInfoHandler::class.java)
            put("/skyt_app_info", SkyTAppInfoHandler::class.java)
            put("/storage_info", StorageInfoHandler::class.java)
            put("/denied_perms", DeniedPermsHandler::class.java)

            // The data-type paths from /multi to /app_data resolve to handlers in the transferdata
            // package, while /type_done, /interrupt, /end and the remaining paths use handlers
            // from the main handler package.
            put("/multi", MultiHandler::class.java)
            put("/contact", ContactHandler::class.java)
            put("/sms", SmsHandler::class.java)
            put("/call_log", CallLogHandler::class.java)
            put("/calendar", CalendarHandler::class.java)
            put("/sys_app", SysAppHandler::class.java)
            put("/notes", NotesHandler::class.java)
            put("/app_data", AppDataHandler::class.java)
            put("/type_done", TypeDoneHandler::class.java)
            put("/interrupt", InterruptHandler::class.java)
            put("/end", EndHandler::class.java)
            put("/attestation_fail", AttestationFailHandler::class.java)
            put("/resume", ResumeHandler::class.java)
        }

        /**
         * Both prefixes use the secure schemes and end with the double slash, so UrlBuilder
         * appends the host straight after them.
         */
        val HTTP_PREFIX = "https://"
        val WSS_PREFIX = "wss://"
    }
}
