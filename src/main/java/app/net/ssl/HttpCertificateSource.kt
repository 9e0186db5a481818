package app.net.ssl
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
interface HttpCertificateSource { val sslContext: SSLContext; val trustManager: X509TrustManager }
