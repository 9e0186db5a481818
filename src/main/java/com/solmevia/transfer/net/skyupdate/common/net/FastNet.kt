package com.solmevia.transfer.net.skyupdate.common.net

import android.text.TextUtils
import com.solmevia.transfer.net.skyupdate.common.moshi.Moshior
import com.solmevia.transfer.utils.AppConfig
import jsonsupport.ConverterFactory
import app.net.common.CommonParamsInterceptor
import app.net.common.ServiceUrl
import netcore.Retrofit
import app.ssl.TrustConfig

object FastNet {
    val skyNet: Retrofit by lazy { buildNet(AppConfig.instance.baseUrl) }

    fun buildNet(baseUrl: String): Retrofit {
        return Retrofit.Builder().apply {
            baseUrl(baseUrl)
            addConverterFactory(ConverterFactory.create(Moshior.moshi))

            addInterceptor(CommonParamsInterceptor())

            // Interceptors run in the order added, so common params are applied before
            // TrustConfig.
            addInterceptor(TrustConfig())
        }.build()
    }

    /**
     * 创建接口服务
     */
    fun <T> create(service: Class<T>): T {
        // A service without a usable ServiceUrl, or one pointing at the default base URL, reuses
        // the shared client; any other URL builds a fresh Retrofit on every call.
        val annotation = service.getAnnotation(ServiceUrl::class.java)
        if (annotation == null || TextUtils.isEmpty(annotation.url) ||
            annotation.url == AppConfig.instance.baseUrl) {
            return skyNet.create(service)
        }
        return buildNet(annotation.url).create(service)
    }
}
