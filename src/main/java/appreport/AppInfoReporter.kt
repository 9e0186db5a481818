/*
 * Turns an app's base info into install metadata and hands it to the system layer through
 * MsApiClient. reportAppInfo builds InstallMetaParams, turning any channel report info into JSON
 * with a Moshi adapter whose type comes from ChannelReportTypeToken, then calls sendToMsCore. Both
 * methods log exceptions and swallow them, so callers never see a failure.
 */
package appreport

import android.annotation.SuppressLint
import app.log.LogFacade
import com.solmevia.appstoreapi.model.InstallMetaParams
import com.solmevia.appstoreapi.model.Priority
import com.solmevia.skyupdate.basesdk.net.moshi.Moshior
import com.solmevia.skyupdate.data.AppBaseInfo
import com.solmevia.skyupdate.data.ChannelReportInfo
import msclient.MsApiClient
import java.lang.reflect.ParameterizedType

/**
 * Des 上报应用相关
 */
class AppInfoReporter {
    private val TAG = AppInfoReporter::class.java.simpleName

    @SuppressLint("TooGenericExceptionCaught")
    fun reportAppInfo(appInfo: AppBaseInfo?) {
        try {
            // A null appInfo also returns here because the safe call yields null, so nothing is
            // reported without an id.
            if (appInfo?.id == null) {
                return
            }
            // A missing icon URL or name becomes an empty string, but uri is forced with !!, so a
            // null uri throws into the outer catch and nothing is sent.
            val metaParams = InstallMetaParams(
                appId = appInfo.id!!,
                iconUrl = appInfo.iconUrl ?: "",
                appName = appInfo.name ?: "",
                appPackageName = appInfo.uri!!,
                priority = Priority.LEISURE,
                appChannel = appInfo.channel,
                reportInfoJson = appInfo.channelReportInfo?.let {
                    try {
                        // The ChannelReportInfo type is read at runtime from the token's generic
                        // superclass to pick the Moshi adapter.
                        val type = (ChannelReportTypeToken().javaClass.genericSuperclass as ParameterizedType)
                            .actualTypeArguments.first()
                        // indent("") gives compact JSON; a serialisation failure leaves
                        // reportInfoJson empty instead of aborting the report, while a null
                        // channelReportInfo leaves it null.
                        Moshior.moshi
                            .adapter<ChannelReportInfo>(type)
                            .indent("").toJson(it).orEmpty()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }
                }
            )
            sendToMsCore(metaParams)
        } catch (e: Exception) {
            LogFacade.error(TAG, "startDownLoadAsPriority error:$e")
        }
    }

    /**
     * Des 发送应用信息到系统层
     * @param metaParams 参数
     */
    @SuppressLint("TooGenericExceptionCaught")
    fun sendToMsCore(metaParams: InstallMetaParams) {
        try {
            LogFacade.debug(TAG, "sendToMsCore appName:${metaParams.appPackageName}")
            // A new client is created for each call, and a failed insert is only logged.
            MsApiClient().insertMetaInfo(metaParams)
        } catch (e: Exception) {
            LogFacade.error(TAG, "sendDataToMsCore error:$e")
        }
    }
}
