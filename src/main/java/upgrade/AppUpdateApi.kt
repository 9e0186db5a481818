/*
 * Builds an update-check request body and sends it through AppInfoApi.
 */
package upgrade

import app.log.LogFacade
import app.network.api.AppInfoApi
import com.solmevia.skyupdate.basesdk.net.moshi.Moshior
import com.solmevia.skyupdate.data.AppBaseInfo
import com.solmevia.skyupdate.data.BaseResponse
import network2.RetrofitServiceFactory
import java.lang.reflect.ParameterizedType

/**
 *  升级的模型
 */
object AppUpdateApi {

    suspend fun checkForUpdate(
        pkgName: String,
        versionCode: Long?,
    ): BaseResponse<AppBaseInfo> {
        var result: MutableMap<String, Any?>? = try {
            // The map type passed to Moshi is read from MapTypeReference's generic superclass,
            // whose first type argument is Map<String, Any>.
            val result = Moshior.moshi.adapter<Map<String, Any?>>(
                (MapTypeReference().javaClass.genericSuperclass as ParameterizedType)
                    .actualTypeArguments.first()
            ).fromJson("")
            result?.toMutableMap()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // A failed or null parse falls back to an empty map, so the request body is never null.
        result = result?.toMutableMap() ?: mutableMapOf()
        val apponfo = HashMap<String, Any?>()
        apponfo["uri"] = pkgName
        apponfo["apk_version_code"] = versionCode
        // The app entry holds the package name and the version code; a null version code is stored
        // as null.
        result["app"] = apponfo
        LogFacade.debug("UpgradeModel", "request->net create")
        return RetrofitServiceFactory.createService(AppInfoApi::class.java)
            .getAppInfo(result as Map<String, Any>, "api/v1/{did}/polaris/b4/appstore/app/check_for_update")
    }
}
