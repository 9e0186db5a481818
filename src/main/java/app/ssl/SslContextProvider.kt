package app.ssl

import app.http.SslConfig
import app.net.ssl.HttpCertificate
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * Delegates both values to HttpCertificate and reads them again on every access.
 */
class SslContextProvider(private val httpCertificate: HttpCertificate): SslConfig {
    override val trustManager: X509TrustManager
        get() = httpCertificate.trustManager

    override val sslContext: SSLContext
        get() = httpCertificate.sslContext
}
