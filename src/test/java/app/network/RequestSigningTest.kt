package app.network

import app.http.SkyNetRequest
import app.net.common.CommonParamsInterceptor
import app.netcore.HeaderParam
import app.ssl.TrustConfig
import netclient.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.security.MessageDigest

/** The update API request's signature: SHA-256 of method, path and the sorted params with the body. */
class RequestSigningTest {
    private fun sign(body: String, vararg query: HeaderParam): String? = TrustConfig().interceptRequest(
        SkyNetRequest.Builder().setMethod("POST").setUrl("http://127.0.0.1/api/v1/app?b=2&a=1")
            .setParams(query.toList()).setBody(RequestBody.create("application/json", body.toByteArray())).build()
    ).getParams()!!.single { it.name == "sign" }.value

    @Test
    fun signsSortedParamsAndBody() {
        val expected = MessageDigest.getInstance("SHA-256")
            .digest("POST/api/v1/app?a=1&b=2&hash_type=sha256&jsonBody={}".toByteArray())
            .joinToString("") { "%02x".format(it) }
        assertEquals(expected, sign("{}", HeaderParam("b", "2", true), HeaderParam("a", "1", true)))
        assertNotEquals(expected, sign("{}", HeaderParam("b", "3", true), HeaderParam("a", "1", true)))
        assertNotEquals(expected, sign("{\"a\":1}", HeaderParam("b", "2", true), HeaderParam("a", "1", true)))
    }

    @Test
    fun interceptingARequestLeavesTheOriginalsHeaders() {
        val original = SkyNetRequest.Builder().setUrl("http://127.0.0.1/api/v1/app").addHeader("X-Trace", "1").build()
        val sent = CommonParamsInterceptor().interceptRequest(original)
        assertEquals(mapOf("X-Trace" to listOf("1")), original.getHeaders())
        assertEquals(listOf("application/json"), sent.getHeaders()!!["Accept"])
    }
}
