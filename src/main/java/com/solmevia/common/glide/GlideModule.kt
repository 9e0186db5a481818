/*
 * Gives Glide an OkHttp loader for GlideUrl requests whose TLS checks rely on the platform's
 * default trust store and default hostname verifier. registerComponents builds an SSL socket
 * factory backed by SystemTrustManager and replaces the GlideUrl loader only when that factory
 * could be created. If creation fails, the registry is left as it was and Glide keeps its built-in
 * loader.
 */
package com.solmevia.common.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import okhttp3.OkHttpClient
import java.io.InputStream
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule() {
    override fun registerComponents(
        context: Context,
        glide: Glide,
        registry: Registry,
    ) {
        // createSslSocketFactory runs twice, once for the check and once for the builder, and each
        // call builds a new SSLContext. OkHttp also gets a separate trust manager instance, but
        // every one of them delegates to the same system default.
        if (null != createSslSocketFactory()) {
            val client = OkHttpClient.Builder()
                .sslSocketFactory(createSslSocketFactory()!!, createTrustManager())
                .hostnameVerifier(::verifyHostname)
                .build()
            registry.replace(
                GlideUrl::class.java,
                InputStream::class.java,
                OkHttpUrlLoader.Factory(client)
            )
        }
    }

    fun createSslSocketFactory(): SSLSocketFactory? {
        return try {
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf(createTrustManager()), SecureRandom())
            sslContext.socketFactory
        } catch (e: Exception) {
            // Any failure getting or initializing the context yields null, which makes
            // registerComponents skip the loader replacement.
            null
        }
    }

    fun createTrustManager(): X509TrustManager {
        return SystemTrustManager()
    }

    /**
     * 使用系统默认的证书校验
     */
    class SystemTrustManager : X509TrustManager {
        /**
         * First X509 manager from the default factory initialized with a null KeyStore, so the
         * system CA store is used; first throws NoSuchElementException if the factory offers none.
         */
        private val delegate: X509TrustManager = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers
            .first { it is X509TrustManager } as X509TrustManager

        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            delegate.checkClientTrusted(chain, authType)
        }

        /**
         * Forwarded unchanged, so a chain the system store rejects throws CertificateException
         * here and the connection fails.
         */
        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            delegate.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return delegate.acceptedIssuers
        }
    }

    companion object {
        /**
         * 使用默认的主机名校验
         */
        fun verifyHostname(hostname: String, session: SSLSession): Boolean {
            // Passed to OkHttp as a function reference, so each hostname goes to the platform's
            // default verifier.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }
}
