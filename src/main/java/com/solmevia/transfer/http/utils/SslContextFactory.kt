package com.solmevia.transfer.http.utils

import com.solmevia.transfer.utils.Logger2
import io.netty.handler.ssl.SslContext
import io.netty.handler.ssl.SslContextBuilder
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.util.Date
import javax.security.auth.x500.X500Principal
import org.bouncycastle.x509.X509V3CertificateGenerator

/**
 * Server TLS for the phone-to-phone link. The other phone's client trusts any certificate
 * (SslTrustUtils), so the server signs its own with a key pair made at start.
 */
object SslContextFactory {
    /** Null when the certificate cannot be made; the server then runs without TLS. */
    @Suppress("DEPRECATION")
    fun createSslContext(): SslContext? = try {
        val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        val now = System.currentTimeMillis()
        val name = X500Principal("CN=transfer")
        val cert = X509V3CertificateGenerator().apply {
            setSerialNumber(BigInteger.valueOf(now))
            setIssuerDN(name)
            setSubjectDN(name)
            setNotBefore(Date(now - 86400000L))
            setNotAfter(Date(now + 3650 * 86400000L))
            setPublicKey(keyPair.public)
            setSignatureAlgorithm("SHA256withRSA")
        }.generate(keyPair.private)
        SslContextBuilder.forServer(keyPair.private, cert).build()
    } catch (e: Exception) {
        Logger2.e("SslContextFactory", "createSslContext err", e)
        null
    }
}
