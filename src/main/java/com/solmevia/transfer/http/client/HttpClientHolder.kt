/*
 * Builds three OkHttp clients once. The base client uses SslTrustUtils for its socket factory,
 * trust manager and hostname verifier. The other two derive from it through newBuilder, so they
 * keep its TLS settings and share its connection pool, differing only in timeouts.
 */
package com.solmevia.transfer.http.client

import com.solmevia.transfer.http.utils.SslTrustUtils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object HttpClientHolder {

    val baseClient: OkHttpClient
    val shortTimeoutClient: OkHttpClient
    val longTimeoutClient: OkHttpClient

    init {
        baseClient = OkHttpClient.Builder()
            .sslSocketFactory(SslTrustUtils.getSSLSocketFactory(), SslTrustUtils.getX509TrustManager())
            .hostnameVerifier(SslTrustUtils.getHostnameVerifier())
            .build()
        // All phases time out after 2 seconds; the WebSocket in HttpClientHelper uses this client.
        shortTimeoutClient = baseClient.newBuilder()
            .connectTimeout(2, TimeUnit.SECONDS)
            .readTimeout(2, TimeUnit.SECONDS)
            .writeTimeout(2, TimeUnit.SECONDS)
            .build()
        // Connecting still fails fast at 2 seconds, but reads and writes may take up to 30.
        longTimeoutClient = baseClient.newBuilder()
            .connectTimeout(2, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build()
    }

}
