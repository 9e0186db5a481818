/*
 * Builds NetClient instances that convert bodies with the shared Moshi and add two interceptors,
 * and creates service interfaces from them. The default base URL is served by one lazily built
 * shared client, and any other URL named by a service's ServiceUrl annotation gets a newly built
 * client.
 */
package com.solmevia.transfer.net.skyupdate.common.net

import android.text.TextUtils
import com.solmevia.transfer.net.skyupdate.common.moshi.Moshior
import com.solmevia.transfer.utils.AppConfig
import retrofit2.converter.moshi.MoshiConverterFactory
import app.net.common.CommonParamsInterceptor
import app.net.common.ServiceUrl
import netclient.NetClient
import app.ssl.TrustConfig

object FastNet {
    val skyNet: NetClient by lazy { buildNet(AppConfig.getBaseUrl()) }

    fun buildNet(baseUrl: String): NetClient {
        return NetClient.Builder().apply {
            baseUrl(baseUrl)
            addConverterFactory(MoshiConverterFactory.create(Moshior.moshi))

            addInterceptor(CommonParamsInterceptor())

            addInterceptor(TrustConfig())
        }.build()
    }

    /**
     * 创建接口服务
     */
    fun <T> create(service: Class<T>): T {
        val annotation = service.getAnnotation(ServiceUrl::class.java)
        // A missing annotation, a blank url or a url equal to the base URL all reuse skyNet.
        if (annotation == null || TextUtils.isEmpty(annotation.url) ||
            annotation.url == AppConfig.getBaseUrl()) {
            return skyNet.create(service)
        }
        // A new client is built on each such call, and nothing here stores it.
        return buildNet(annotation.url).create(service)
    }
}
