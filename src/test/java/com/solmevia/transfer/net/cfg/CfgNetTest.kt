package com.solmevia.transfer.net.cfg

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import trackserver.TrackingServer

/** The config fetch: signed over its query and form fields as the server checks it; the answer is read. */
class CfgNetTest {
    @Test
    fun signedRequestAndParsedAnswer() {
        val server = TrackingServer("transfer", "cfg-secret")
        System.setProperty("app.secret", "cfg-secret")
        System.setProperty("update.api.url", server.start(0))
        try {
            val response = runBlocking {
                CfgNet.createService(CfgService::class.java).fetchConfig(
                    mapOf("app_id" to "transfer", "timestamp" to "1700000000000", "hash_type" to "sha256"),
                    mapOf("model" to "Pixel 8", "package_info" to "[\"com.solmevia.transfer:1002008:0\"]"))
            }
            assertTrue(server.received().single().signValid)
            assertEquals("com.solmevia.transfer", response.data!!.single()!!.package_name)
        } finally {
            server.stop()
        }
    }
}
