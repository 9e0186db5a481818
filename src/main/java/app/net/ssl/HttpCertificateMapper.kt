/*
 * Builds an HttpCertificate by carrying over the SSL context and trust manager that an
 * HttpCertificateSource exposes.
 */
package app.net.ssl

fun toCertificate(source: HttpCertificateSource): HttpCertificate = source.buildCertificate()

fun HttpCertificateSource.buildCertificate(): HttpCertificate {
    val sslContext = this.sslContext
    val trustManager = this.trustManager
    return HttpCertificate(
        sslContext = sslContext,
        trustManager = trustManager
    )
}
