package com.solmevia.transfer.net.cfg

import com.solmevia.transfer.utils.AppConfig

object CfgNet {
    /**
     * Built once on first access, so the base URL is read only once; every service from
     * createService shares it.
     */
    val cfgNet: z9.a_2 by lazy {
        newRetrofit(AppConfig.getBaseUrl())
    }

    // Client carries the app secret; responses are parsed by the library's converter factory.
    private fun newRetrofit(baseUrl: String?): z9.a_2 {
        val tc: ba.a_2 = aa.a_2()
        tc.d(z9.b_2.a_2(AppConfig.getSecret(), ""))
        return z9.a_2.a_3()
            .l(baseUrl)
            .a(jj.a_2.f())
            .b(tc)
            .c()
    }
    fun <T> createService(service: Class<T>): T = cfgNet.a(service)

}
