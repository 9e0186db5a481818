/*
 * Supplies an X509 trust manager and an SSLContext together.
 */
package app.http

import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

interface SslConfig {
    fun getTrustManager(): X509TrustManager
    fun getSslContext(): SSLContext
}
