package network2

import com.solmevia.skynet.ssl.TwoWayAuthenticationHolder
import com.solmevia.skyupdate.basesdk.net.moshi.Moshior
import com.solmevia.skyupdate.utils.AppStoreHelper
import converter.JsonConverterFactory
import netclient.NetClient
import netkit.ConfigReader
import app.ssl.SslContextProvider
import textutil.TextHelper

object RetrofitServiceFactory {
    val TAG = RetrofitServiceFactory::class.java?.simpleName
    /**
     * Evaluated once when the object initializes, so later changes to the environment are not
     * seen.
     */
    val isTestEnvironment = "https://update-api.example:18020" == AppStoreHelper.getApiEnv()
    var retrofit: NetClient? = null
    val httpClient = if (isTestEnvironment){
        TwoWayAuthenticationHolder.httpCertificateForWebProduct
    }else{
        TwoWayAuthenticationHolder.httpCertificateForWebTest
    }


    fun createRetrofit(baseUrl:String): NetClient {
        return NetClient.Builder()
            .baseUrl(baseUrl)
            .sslProvider(SslContextProvider(httpClient))
            .addConverterFactory(JsonConverterFactory.create(Moshior.moshi))
            .addInterceptor(CommonRequestInterceptor())
            .addInterceptor(ConfigReader())
            .build()
    }
    /**
     * Builds one client on the first call and reuses it for every service. The base URL is fixed
     * by whatever environment is set then.
     */
    fun <T> createService(service:Class<T>):T{
        if(null == retrofit){
            val mode = AppStoreHelper.getApiEnv()
            // A null or empty environment falls back to this URL. isTestEnvironment still compares
            // the raw value, so it is false in that case.
            val baseUrl = if (!TextHelper.isEmpty(mode)) mode!! else "https://update-api.example:18020"
            retrofit = createRetrofit(baseUrl)
        }
        return retrofit!!.create(service)
    }
}
