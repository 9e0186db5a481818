/*
 * Adapts an HttpCertificate to the SslConfig interface by forwarding its trust manager and SSL
 * context. Each getter reads the certificate's property again on every call.
 */
package app.ssl

import app.http.SslConfig
import app.net.ssl.HttpCertificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

class SslContextProvider(private val httpCertificate: HttpCertificate): SslConfig {
    override fun getTrustManager(): X509TrustManager = httpCertificate.trustManager

    override fun getSslContext(): SSLContext = httpCertificate.sslContext
}
