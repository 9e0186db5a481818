/*
 * Holds an SSL context together with the X.509 trust manager paired with it.
 */
package app.net.ssl

import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

data class HttpCertificate(
    val sslContext: SSLContext,
    val trustManager: X509TrustManager
)
