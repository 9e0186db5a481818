/*
 * Wraps the app store client for update downloads. Each public method forwards one request to the
 * client: install the latest version, install with metadata at highest priority, pause, add or
 * remove an install callback, or read a secure value. Any Exception is caught and logged, so
 * callers never receive one. A null argument turns the call into a no-op, and the two value
 * readers return an empty string on failure.
 */
package com.solmevia.skyupdate.utils

import android.annotation.SuppressLint
import app.log.LogFacade
import com.solmevia.appstoreapi.AppStoreClient
import com.solmevia.appstoreapi.callback.IAppInstallCallback
import com.solmevia.appstoreapi.model.InstallMetaParams
import com.solmevia.appstoreapi.model.Priority
import com.solmevia.skyupdate.basesdk.net.moshi.Moshior
import com.solmevia.skyupdate.data.AppBaseInfo
import com.solmevia.skyupdate.data.ChannelReportInfo
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object AppStoreHelper {

    private val tag = this::class.java.simpleName

    fun startDownload(packageName: String?) {
        try {
            packageName?.let {
                AppStoreClient.installLatestVersion(it)
            }
        } catch (e: Exception) {
            LogFacade.error(tag, "startDownLoad error:$e")
        }
    }

    /**
     * Installs only when the id is set. The metadata uses HIGHEST priority, a blank icon or name
     * when missing, and the channel report as JSON. A null uri makes the non-null assertion throw
     * inside the try, so the error is logged and nothing is installed.
     */
    fun startDownloadAsPriority(info: AppBaseInfo?) {
        if (info?.id != null) {
            try {
                val channel = info.channel
                val reportInfo = info.channelReportInfo
                // Stays null when there is no report info. It is set to an empty string first, so
                // a failed serialization sends an empty string rather than null.
                var channelReportInfo: String? = null
                if (reportInfo != null) {
                    channelReportInfo = ""
                    try {
                        // Reads the ChannelReportInfo type argument from ChannelReportTypeRef's
                        // superclass to give Moshi a runtime Type for the adapter. An indent of an
                        // empty string keeps the JSON compact on one line.
                        val genericSuperclass =
                            ChannelReportTypeRef().javaClass.genericSuperclass as ParameterizedType
                        val type: Type = genericSuperclass.actualTypeArguments.first()
                        channelReportInfo = Moshior.moshi
                            .adapter<ChannelReportInfo>(type)
                            .indent("")
                            .toJson(reportInfo)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val metaParams = InstallMetaParams(
                    appId = info.id!!,
                    iconUrl = info.iconUrl ?: "",
                    appName = info.name ?: "",
                    appPackageName = info.uri!!,
                    priority = Priority.HIGHEST,
                    appChannel = channel,
                    reportInfoJson = channelReportInfo
                )

                AppStoreClient.install(metaParams, null)
            } catch (e: Exception) {
                LogFacade.error(tag, "startDownLoadAsPriority error:$e")
            }
        }

    }

    fun pauseDownload(packageName: String?) {
        try {
            packageName?.let {
                AppStoreClient.pauseInstall(it)
            }
        } catch (e: Exception) {
            LogFacade.error(tag, "pauseDownload error:$e")
        }
    }

    /**
     * Registers the callback only for a non-null package name; a null name skips registration
     * without logging.
     */
    fun addInstallCallback(iAppInstallCallback: IAppInstallCallback, packageName: String?) {
        try {
            packageName?.let {
                AppStoreClient.addInstallCallback(iAppInstallCallback,packageName)
            }
        } catch (e: Exception) {
            LogFacade.error(tag, "addCallBack error:$e")
        }
    }

    fun removeInstallCallback(iAppInstallCallback: IAppInstallCallback?) {
        try {
            iAppInstallCallback?.let {
                AppStoreClient.removeInstallCallback(it)
            }
        } catch (e: Exception) {
            LogFacade.error(tag, "removeCallBack error:$e")
        }
    }

    /**
     * Asks the store client for the value behind a fixed request key. Any exception yields an
     * empty string, so callers must treat empty as unavailable.
     */
    @SuppressLint("TooGenericExceptionCaught")
    fun getDeviceId(): String {
        return try {
            AppStoreClient.getMessageForSecure("get_device_id_for_update_sdk")
        } catch (e: Exception) {
            LogFacade.error(tag, "getDeviceIdForApi error:$e")
            ""
        }
    }

    /**
     * Follows the same pattern as getDeviceId with a different key, and also returns an empty
     * string on failure.
     */
    @SuppressLint("TooGenericExceptionCaught")
    fun getApiEnv(): String {
        return try {
            AppStoreClient.getMessageForSecure("get_api_env_for_update_sdk")
        } catch (e: Exception) {
            LogFacade.error(tag, "getENVForApi error:$e")
            ""
        }
    }

}
