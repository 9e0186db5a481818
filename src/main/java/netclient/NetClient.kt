package netclient

import app.http.NetworkInterceptor
import app.http.SkyNetRequest
import app.http.SslConfig
import app.net.RequestConverter
import app.request.SkyRequest
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * SkyNet client: Retrofit services over OkHttp, each request passing through the SkyNet
 * interceptors in the order they were added.
 */
class NetClient private constructor(private val retrofit: Retrofit) {

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    class Builder {
        private var baseUrl = ""
        private var sslConfig: SslConfig? = null
        private val factories = mutableListOf<Converter.Factory>()
        private val interceptors = mutableListOf<NetworkInterceptor>()

        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }

        fun sslProvider(sslConfig: SslConfig) = apply { this.sslConfig = sslConfig }

        fun addConverterFactory(factory: Converter.Factory) = apply { factories.add(factory) }

        fun addInterceptor(interceptor: NetworkInterceptor) = apply { interceptors.add(interceptor) }

        fun build(): NetClient {
            val client = OkHttpClient.Builder().apply {
                // The TLS material is only needed for an https server.
                sslConfig?.takeIf { baseUrl.startsWith("https:") }?.let {
                    sslSocketFactory(it.getSslContext().socketFactory, it.getTrustManager())
                }
                addInterceptor(SkyNetInterceptor(interceptors.toList()))
            }.build()
            val retrofit = Retrofit.Builder().baseUrl(baseUrl).client(client).apply {
                factories.forEach { addConverterFactory(it) }
            }.build()
            return NetClient(retrofit)
        }
    }

    private class SkyNetInterceptor(private val interceptors: List<NetworkInterceptor>) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            var request: SkyNetRequest = RequestConverter.toSkyRequest(chain.request())
            interceptors.forEach { request = it.interceptRequest(request) }
            val skyRequest = SkyRequest.Builder().setNetRequest(request.newBuilder())
                .setBody(RequestConverter.toRequestBody(request.getBody()))
                .build()
            val response = chain.proceed(RequestConverter.toOkHttpRequest(skyRequest))
            val result = RequestConverter.parseResponse(response, null)
            interceptors.forEach { it.execute(request, result) }
            return response
        }
    }
}
