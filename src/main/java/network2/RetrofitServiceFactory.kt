/*
 * Builds and caches one NetClient for service creation, using the API environment from
 * AppStoreHelper as the base URL. The client certificate set is chosen once, when the object
 * initialises: test certificates when the environment is empty or equals the default URL, product
 * certificates otherwise. Every request then passes through CommonRequestInterceptor and then
 * TrustConfig.
 */
package network2

import com.solmevia.skynet.ssl.TwoWayAuthenticationHolder
import com.solmevia.skyupdate.basesdk.net.moshi.Moshior
import com.solmevia.skyupdate.utils.AppStoreHelper
import retrofit2.converter.moshi.MoshiConverterFactory
import netclient.NetClient
import app.ssl.TrustConfig
import app.ssl.SslContextProvider
import android.text.TextUtils

object RetrofitServiceFactory {
    val TAG = RetrofitServiceFactory::class.java?.simpleName
    val isTestEnvironment = AppStoreHelper.getApiEnv().let { TextUtils.isEmpty(it) || "https://update-api.example:18020" == it }
    var retrofit: NetClient? = null
    val httpClient = if (isTestEnvironment){
        TwoWayAuthenticationHolder.httpCertificateForWebTest
    }else{
        TwoWayAuthenticationHolder.httpCertificateForWebProduct
    }


    fun createRetrofit(baseUrl:String): NetClient {
        return NetClient.Builder()
            .baseUrl(baseUrl)
            .sslProvider(SslContextProvider(httpClient))
            .addConverterFactory(MoshiConverterFactory.create(Moshior.moshi))
            .addInterceptor(CommonRequestInterceptor())
            .addInterceptor(TrustConfig())
            .build()
    }
    fun <T> createService(service:Class<T>):T{
        // Only the first call builds the client, so later environment changes affect neither the
        // base URL nor the certificates.
        if(null == retrofit){
            val mode = AppStoreHelper.getApiEnv()
            // A null or empty environment falls back to this URL. isTestEnvironment treats that
            // case as the test environment as well.
            val baseUrl = if (!TextUtils.isEmpty(mode)) mode!! else "https://update-api.example:18020"
            retrofit = createRetrofit(baseUrl)
        }
        return retrofit!!.create(service)
    }
}
