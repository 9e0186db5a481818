/*
 * Composes peer addresses: HTTPS URLs always use Server.HTTPS_PORT, while WebSocket URLs use a
 * caller-given port and /ws.
 */
package com.solmevia.transfer.http.server

class UrlBuilder {
    companion object {
        fun buildHttpUrl(hostname: String, uri: String) = "${HandlerRegistry.HTTP_PREFIX}$hostname:${Server.HTTPS_PORT}${uri}"

        fun buildWsUrl(hostname: String, port: Int) = "${HandlerRegistry.WSS_PREFIX}$hostname:$port/ws"

    }
}
