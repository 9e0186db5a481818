// Stand-in for the app store's AppStoreService (package com.solmevia.appstore), another program on
// the phone that AppStoreClient reaches over SkyRanger. It hands out the update API address from
// the update.api.url setting, and "installs" by printing the request and reporting download
// progress (update.apk.size bytes in ten steps) and then success to the registered callbacks; when
// its server at update.api.url can't be reached, the download fails.
package com.solmevia.appmanager.service

import com.solmevia.appstoreapi.IAppStoreService
import com.solmevia.appstoreapi.callback.IAppInstallCallback
import com.solmevia.appstoreapi.callback.IAppUninstallCallback
import com.solmevia.appstoreapi.callback.LatestVersionResult
import com.solmevia.appstoreapi.callback.QuerySuggestResult
import com.solmevia.appstoreapi.callback.UpgradeAppResult
import com.solmevia.appstoreapi.model.CategoryInfo
import com.solmevia.appstoreapi.model.ErrorInfo
import com.solmevia.appstoreapi.model.InstallMetaParams
import com.solmevia.appstoreapi.model.InstallVersionParams
import com.solmevia.appstoreapi.model.PackageInfo
import com.solmevia.appstoreapi.model.Priority
import com.solmevia.appstoreapi.model.Status
import java.io.IOException
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList

class AppStoreService : IAppStoreService {
    /** Store-wide state: SkyRanger makes a new service object for each client proxy. */
    companion object {
        private val callbacks = CopyOnWriteArrayList<IAppInstallCallback>()
        private val paused = HashSet<String>()
    }

    override fun addInstallCallback(callback: IAppInstallCallback, tag: String?) { callbacks += callback }

    override fun removeInstallCallback(callback: IAppInstallCallback) { callbacks -= callback }

    override fun addUninstallCallback(callback: IAppUninstallCallback) {}

    override fun removeUninstallCallback(callback: IAppUninstallCallback) {}

    override fun cancelInstall(appId: String) = pauseInstall(appId)

    override fun getMessageForSecure(flag: String): String = when (flag) {
        "get_api_env_for_update_sdk" -> System.getProperty("update.api.url", "")
        "get_device_id_for_update_sdk" -> System.getProperty("update.device.id", "")
        else -> ""
    }

    override fun getUpgradeApp(resultCallback: UpgradeAppResult) = resultCallback.success(emptyList())

    override fun install(metaInfo: InstallMetaParams, params: InstallVersionParams?) {
        println("app store stand-in: install ${metaInfo.appPackageName} (${metaInfo.appName}, ${metaInfo.priority})")
        download(metaInfo.appId)
    }

    override fun installLatestVersion(appId: String) {
        println("app store stand-in: install latest $appId")
        download(appId)
    }

    private fun download(appId: String) {
        synchronized(paused) { paused -= appId }
        val total = System.getProperty("update.apk.size", "10485760").toLong()
        Thread {
            for (step in 1..10) {
                Thread.sleep(300)
                if (synchronized(paused) { appId in paused }) return@Thread
                if (!serverReachable()) {
                    callbacks.forEach { it.onStatusChanged(appId, Status.DOWNLOAD_FAILED, ErrorInfo(-1, "network unreachable", null, null)) }
                    return@Thread
                }
                callbacks.forEach { it.onDownloadProgress(appId, total * step / 10, total) }
            }
            callbacks.forEach { it.onStatusChanged(appId, Status.INSTALL_SUCCESS, null) }
        }.start()
    }

    private fun serverReachable() = try {
        URL(System.getProperty("update.api.url", "")).openConnection().apply { connectTimeout = 1000 }.connect()
        true
    } catch (e: IOException) {
        false
    }

    override fun pauseAll(priority: Priority?) {}

    override fun pauseInstall(appId: String) {
        println("app store stand-in: pause $appId")
        synchronized(paused) { paused += appId }
    }

    override fun queryAllInstall(): List<PackageInfo> = emptyList()

    override fun queryAppCategory(packageNames: List<String>, onlyCache: Boolean): Map<String, CategoryInfo> = emptyMap()

    override fun queryAppCategoryByKeyword(keyword: String): Map<String, CategoryInfo> = emptyMap()

    override fun queryInstall(appId: String): PackageInfo? = null

    override fun queryLatestVersion(packageName: String, resultCallback: LatestVersionResult) {}

    override fun querySuggestApp(keyWord: String, resultCallback: QuerySuggestResult) = resultCallback.success(emptyList())

    override fun resumeAll(priority: Priority?) {}

    override fun resumeInstall(appId: String, priority: Priority?) = download(appId)

    override fun resumeInstall(appId: String) = download(appId)

    override fun uninstall(packageName: String) {}
}
