/*
 * Acts as a process-wide facade over the app store service: each service call builds a proxy with
 * SkyRanger.create from the component and service name, forwards its arguments and routes any
 * Exception to errorHandler. Install and uninstall callbacks do not go through the proxy; they are
 * registered locally with CallbackManager. With the default handler every failure is rethrown, so
 * the fallback values after errorHandler (empty string, empty list or map, null) are reached only
 * when a caller installs a handler that returns normally.
 */
package com.solmevia.appstoreapi

import android.annotation.SuppressLint
import android.content.ComponentName

import com.solmevia.appstoreapi.callback.CallbackManager
import com.solmevia.appstoreapi.callback.IAppInstallCallback
import com.solmevia.appstoreapi.callback.IAppUninstallCallback
import com.solmevia.appstoreapi.callback.LatestVersionResult
import com.solmevia.appstoreapi.callback.QuerySuggestResult
import com.solmevia.appstoreapi.callback.UpgradeAppResult
import com.solmevia.appstoreapi.model.CategoryInfo
import com.solmevia.appstoreapi.model.InstallMetaParams
import com.solmevia.appstoreapi.model.InstallVersionParams
import com.solmevia.appstoreapi.model.PackageInfo
import com.solmevia.appstoreapi.model.Priority
import com.solmevia.skyranger.SkyRanger

object AppStoreClient : IAppStoreService {
    private const val PACKAGE_NAME = "com.solmevia.appstore"

    /**
     * service class
     */
    private const val SERVICE_NAME = "com.solmevia.appmanager.service.AppStoreService"
    private const val COMPONENT_NAME = "com.solmevia.common.basesdk.ranger.RangerProvider"
    /**
     * Names the provider in the app store package that SkyRanger.create connects to; SERVICE_NAME
     * selects the service behind it.
     */
    internal val component = ComponentName(
        PACKAGE_NAME,
        COMPONENT_NAME
    )
    /**
     * Receives every Exception caught by the forwarding methods. The default rethrows, so callers
     * see the original exception; replacing it, for example with a logger, makes the methods
     * return their fallback values instead. It is shared by all callers of this object.
     */
    var errorHandler: (Throwable) -> Unit = {
        throw it
    }

    override fun resumeInstall(appId: String, priority: Priority?) {
        try {
            createServiceInstance().resumeInstall(appId, priority)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
    }

    /**
     * Separate overload without a priority; it calls the one-argument service method instead of
     * sending a null priority.
     */
    override fun resumeInstall(appId: String) {
        try {
            createServiceInstance().resumeInstall(appId)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
    }

    /**
     * Only CallbackManager is touched here and no proxy is created, so a failure in this method is
     * not routed to errorHandler.
     */
    override fun addInstallCallback(callback: IAppInstallCallback, tag: String?) {
        CallbackManager.addCallback(callback, tag)
    }

    override fun addUninstallCallback(callback: IAppUninstallCallback) {
        CallbackManager.addCallback(callback)
    }

    override fun cancelInstall(appId: String) {
        try {
            createServiceInstance().cancelInstall(appId)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
    }

    /**
     * Every forwarding method calls this before each request, so all of them use the same
     * component, service name and interface.
     */
    internal fun createServiceInstance(): IAppStoreService {
        return SkyRanger.create(
            component,
            SERVICE_NAME,
            IAppStoreService::class.java
        )
    }

    @SuppressLint("TooGenericExceptionCaught")
    override fun getMessageForSecure(flag: String): String {
        return try {
            createServiceInstance().getMessageForSecure(flag)
        } catch (e: Exception) {
            errorHandler.invoke(e)
            ""
        }
    }

    /**
     * The outcome arrives later through resultCallback, so only exceptions thrown while making the
     * call itself reach errorHandler.
     */
    override fun getUpgradeApp(resultCallback: UpgradeAppResult) {
        return try {
            createServiceInstance().getUpgradeApp(resultCallback)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
    }

    override fun install(metaInfo: InstallMetaParams, params: InstallVersionParams?) {
        try {
            createServiceInstance().install(metaInfo, params)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
    }

    override fun installLatestVersion(appId: String) {
        try {
            createServiceInstance().installLatestVersion(appId)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
    }

    /**
     * A null priority is forwarded unchanged to the service.
     */
    override fun pauseAll(priority: Priority?) {
        try {
            createServiceInstance().pauseAll(priority)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
    }

    override fun pauseInstall(appId: String) {
        try {
            createServiceInstance().pauseInstall(appId)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
    }

    override fun queryAllInstall(): List<PackageInfo> {
        return try {
            createServiceInstance().queryAllInstall()
        } catch (e: Exception) {
            errorHandler.invoke(e)
            emptyList()
        }
    }

    override fun queryAppCategory(
        packageNames: List<String>,
        onlyCache: Boolean
    ): Map<String, CategoryInfo> {
        return try {
            // The inner return leaves the method directly; on failure the catch branch supplies
            // emptyMap() as the value of the try expression.
            return createServiceInstance().queryAppCategory(packageNames, onlyCache)
        } catch (e: Exception) {
            errorHandler.invoke(e)
            emptyMap()
        }
    }

    override fun queryAppCategoryByKeyword(keyword: String): Map<String, CategoryInfo> {
        try {
            return createServiceInstance().queryAppCategoryByKeyword(keyword)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
        // Reached only after a caught exception whose handler did not rethrow.
        return emptyMap()
    }

    /**
     * A null result means either the service returned null or the call failed with a handler that
     * did not rethrow; callers cannot tell these apart.
     */
    override fun queryInstall(appId: String): PackageInfo? {
        return try {
            createServiceInstance().queryInstall(appId)
        } catch (e: Exception) {
            errorHandler.invoke(e)
            null
        }
    }

    override fun queryLatestVersion(packageName: String, resultCallback: LatestVersionResult) {
        try {
            createServiceInstance().queryLatestVersion(packageName, resultCallback)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
    }

    override fun querySuggestApp(keyWord: String, resultCallback: QuerySuggestResult) {
        try {
            createServiceInstance().querySuggestApp(keyWord, resultCallback)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
    }

    override fun removeInstallCallback(callback: IAppInstallCallback) {
        CallbackManager.removeCallback(callback)
    }

    override fun removeUninstallCallback(callback: IAppUninstallCallback) {
        CallbackManager.removeCallback(callback)
    }

    override fun resumeAll(priority: Priority?) {
        try {
            createServiceInstance().resumeAll(priority)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
    }

    override fun uninstall(packageName: String) {
        try {
            createServiceInstance().uninstall(packageName)
        } catch (e: Exception) {
            errorHandler.invoke(e)
        }
    }
}
