/*
 * Defines the app store operations that AppStoreClient implements by forwarding to a proxy of the
 * same interface. Results come back either as return values or later through the callback objects
 * passed in.
 */
package com.solmevia.appstoreapi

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
import com.solmevia.skyranger.annotation.type.AutoRecover
import com.solmevia.skyranger.annotation.type.ValidityCheck

@AutoRecover
@ValidityCheck
interface IAppStoreService {
    /**
     * tag may be null; AppStoreClient hands it to CallbackManager together with the callback.
     */
    fun addInstallCallback(callback: IAppInstallCallback, tag: String?)

    fun removeInstallCallback(callback: IAppInstallCallback)

    fun addUninstallCallback(callback: IAppUninstallCallback)

    fun removeUninstallCallback(callback: IAppUninstallCallback)

    fun cancelInstall(appId: String)

    fun getMessageForSecure(flag: String): String

    fun getUpgradeApp(resultCallback: UpgradeAppResult)

    /**
     * params defaults to null, so Kotlin callers may write install(meta); Java callers must pass
     * both arguments.
     */
    fun install(metaInfo: InstallMetaParams, params: InstallVersionParams? = null)

    fun installLatestVersion(appId: String)

    fun pauseAll(priority: Priority? = null)

    fun pauseInstall(appId: String)

    fun queryAllInstall(): List<PackageInfo>

    fun queryAppCategory(packageNames: List<String>, onlyCache: Boolean): Map<String, CategoryInfo>

    fun queryAppCategoryByKeyword(keyword: String): Map<String, CategoryInfo>

    fun queryInstall(appId: String): PackageInfo?

    fun queryLatestVersion(packageName: String, resultCallback: LatestVersionResult)

    fun querySuggestApp(keyWord: String, resultCallback: QuerySuggestResult)

    fun resumeAll(priority: Priority? = null)

    /**
     * The defaulted priority overlaps with the one-argument overload below; a Kotlin call
     * resumeInstall(id) resolves to that overload, not to this one with a null priority.
     */
    fun resumeInstall(appId: String, priority: Priority? = null)

    fun resumeInstall(appId: String)

    fun uninstall(packageName: String)
}
