package gb

import com.solmevia.transfer.net.skyupdate.common.bean.BaseResponse
import com.solmevia.transfer.net.skyupdate.common.bizdata.AppBaseInfo
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 第三方应用查询最新安装包API
 */
interface UpgradeApi {

    @POST("api/v1/{did}/polaris/b4/appstore/app/check_for_update")
    suspend fun queryLatestApp(@Body data: Map<String, @JvmSuppressWildcards Any>): BaseResponse<AppBaseInfo>
}
