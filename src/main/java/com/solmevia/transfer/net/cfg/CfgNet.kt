/*
 * Keeps one shared network client for the config endpoint. It is built lazily with the configured
 * base URL, a response converter and an interceptor seeded with the app secret, and createService
 * derives service clients from it.
 */
package com.solmevia.transfer.net.cfg

import app.netcore.AuthSession
import app.network.SignInterceptor
import app.ssl.TrustConfig
import com.solmevia.transfer.net.skyupdate.common.moshi.Moshior
import com.solmevia.transfer.utils.AppConfig
import netclient.NetClient
import retrofit2.converter.moshi.MoshiConverterFactory

object CfgNet {
    /**
     * Built on the first read only, so a later base URL change does not reach this client.
     */
    val cfgNet: NetClient by lazy {
        newRetrofit(AppConfig.getBaseUrl())
    }

    // Client carries the app secret; responses are parsed by the library's converter factory.
    private fun newRetrofit(baseUrl: String): NetClient {
        val tc: SignInterceptor = TrustConfig()
        tc.updateToken(AuthSession.Token(AppConfig.getSecret(), ""))
        return NetClient.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(Moshior.moshi))
            .addInterceptor(tc)
            .build()
    }
    fun <T> createService(service: Class<T>): T = cfgNet.create(service)

}
