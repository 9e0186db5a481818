// Stand-in for the update API server, which is outside this repository. It listens on loopback and
// answers POST .../api/v1/<device id>/polaris/b4/appstore/app/check_for_update with the version it
// is given, in the reply shape the update SDK reads, and serves the icon named in the reply.
// start() points the settings at it: update.api.url (the app-store stand-in hands it to the SDK as
// the API address) and update.apk.size (the size the app-store stand-in reports while installing).
package updateapi

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64

class UpdateApiServer(
    /** The offered version code; a test may change it between checks. */
    @Volatile var versionCode: Long,
    private val versionName: String = "9.9.9",
    private val fileSize: Long = 52_428_800L,
    private val releaseNote: String = "Stand-in release notes.",
    private val executionMode: String = "normal",
    port: Int = 0,
) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** Path with query, and body, of the last update check received. */
    @Volatile var lastRequest: Pair<String, String>? = null
        private set

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/v1/") { exchange ->
            val path = exchange.requestURI.rawPath
            if (exchange.requestMethod != "POST" || !path.endsWith("/polaris/b4/appstore/app/check_for_update")) {
                send(exchange, 404, "text/plain", "not found".toByteArray())
            } else {
                val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                lastRequest = exchange.requestURI.toString() to body
                println("update API stand-in: $path <- $body")
                send(exchange, 200, "application/json", reply(body).toByteArray())
            }
        }
        server.createContext("/icon.png") { send(it, 200, "image/png", ICON) }
    }

    /** The reply to a check whose request body is [body]: the offered version of the app it names. */
    fun reply(body: String): String {
        val uri = JSONObject(body.ifEmpty { "{}" }).optJSONObject("app")?.optString("uri").orEmpty()
        val apk = JSONObject()
            .put("version_code", versionCode)
            .put("version_name", versionName)
            .put("file_size", fileSize)
            .put("execution_mode", executionMode)
            .put("release_note", releaseNote)
            .put("download_url", "$baseUrl/app.apk")
            .put("md5", "")
            .put("hash_type", "md5")
            .put("hash_value", "")
            .put("release_at", System.currentTimeMillis() / 1000)
        val data = JSONObject()
            .put("id", uri)
            .put("name", "Transfer")
            .put("uri", uri)
            .put("icon_url", "$baseUrl/icon.png")
            .put("channel", "standin")
            .put("score", 5)
            .put("apk", apk)
        return JSONObject()
            .put("code", 200) // FCHECKNEWVERSION takes only 200 as success
            .put("msg", "success")
            .put("timestamp", System.currentTimeMillis() / 1000)
            .put("data", data)
            .toString()
    }

    fun start() = apply {
        server.start()
        System.setProperty("update.api.url", baseUrl)
        System.setProperty("update.apk.size", fileSize.toString())
    }

    fun stop() = server.stop(0)

    private fun send(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        /** A 1x1 PNG. */
        private val ICON = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
        )

        /** Runs on its own: args are the offered version code and optionally the port. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = UpdateApiServer(args[0].toLong(), port = args.getOrNull(1)?.toInt() ?: 0).start()
            println("update API stand-in at ${server.baseUrl}")
        }
    }
}
