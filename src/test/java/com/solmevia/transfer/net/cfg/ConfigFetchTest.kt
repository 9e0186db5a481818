package com.solmevia.transfer.net.cfg

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import trackserver.TrackingServer

/** The config fetch gets back the packages it asks for. */
// Under Robolectric for a class loader of its own: CfgNet reads the server's address once.
@RunWith(RobolectricTestRunner::class)
class ConfigFetchTest {
    @Test
    fun answerIsForTheAskedPackage() {
        val server = TrackingServer("transfer", "cfg-secret")
        System.setProperty("app.secret", "cfg-secret")
        System.setProperty("update.api.url", server.start(0))
        try {
            val config = runBlocking {
                CfgNet.createService(CfgService::class.java).fetchConfig(mapOf("app_id" to "transfer"),
                    mapOf("package_info" to "[\"com.solmevia.notes:3:7\"]"))
            }.data!!.single()!!
            assertEquals("com.solmevia.notes", config.package_name)
            assertEquals(7L, config.config_version)
        } finally {
            server.stop()
        }
    }
}
