package app.network.api

import com.solmevia.skyupdate.data.AppBaseInfo
import com.solmevia.skyupdate.data.BaseResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * 应用信息API接口
 */
interface AppInfoApi {
    
    /**
     * 获取应用基础信息
     * @param data 请求参数
     * @param url  请求地址
     * @return 应用基础信息响应
     */
    @POST
    suspend fun getAppInfo(
        @Body data: Map<String, @JvmSuppressWildcards Any>,
        @Url url: String
    ): BaseResponse<AppBaseInfo>
}
