package certificate

import app.net.ssl.HttpCertificateSource
import app.net.ssl.TwoWaySslContextFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * Two-way TLS material for one endpoint type (pkcsKeystoreRawRes: 0 web, 1 car) and environment.
 */
class HttpCertificateConfig(pkcsKeystoreRawRes: Int, isTestConfig: Boolean) : HttpCertificateSource {
    private val factory = TwoWaySslContextFactory(pkcsKeystoreRawRes, isTestConfig)

    override val sslContext: SSLContext get() = factory.sslContext

    override val trustManager: X509TrustManager get() = factory.trustManager
}
