/*
 * Keeps one SkyTransferClient per registry package installed on this device and drives the
 * transfer through them. collectInstalledApps must run first, since it builds those clients along
 * with the app list. After it, setTransferStart, transferFileWithVersion and setTransferEnd look
 * clients up by package name, and the data calls attach session parameters from
 * SessionKeyProvider.
 */
package com.solmevia.transfer.transfersdk

import android.content.pm.PackageInfo
import android.os.Build
import android.os.ParcelFileDescriptor
import app.model.SkyTAppInfo
import com.solmevia.transfer.App
import com.solmevia.transfer.restore.apk.InstalledPkgStore
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import crypt.SessionKeyProvider

object SkyTClientManager {
    val clients = HashMap<String, SkyTransferClient>()
    /**
     * Filled by collectInstalledApps, which replaces the client for a package on each call; the
     * start, data and end calls all read from here, while transferFile reads from clients instead.
     */
    private val skyTRemoteMaps = HashMap<String, SkyTransferClient>()
    fun collectInstalledApps(): MutableMap<String, SkyTAppInfo> {
        val context = App.context.applicationContext

        val installedPackages = LinkedHashMap<String, SkyTAppInfo>()

        val packageInfos: Set<String> = AppInfoRegistry.appInfos.keys
        for (packageName in packageInfos) {
            var pkgInfo: PackageInfo? = null
            try {
                // GET_SIGNING_CERTIFICATES | GET_META_DATA | GET_SIGNATURES
                pkgInfo = context.packageManager.getPackageInfo(packageName, 134217920)
            } catch (e: java.lang.Exception) {
            }
            if (pkgInfo != null) {
                val sdkWrapper = SkyTransferClient(pkgInfo.packageName, context, "New")
                skyTRemoteMaps[pkgInfo.packageName] = sdkWrapper

                // longVersionCode exists from API 28; older releases only offer the int
                // versionCode, widened here.
                val version = if (Build.VERSION.SDK_INT >= 28) {
                    pkgInfo.longVersionCode
                } else {
                    pkgInfo.versionCode.toLong()
                }

                installedPackages[pkgInfo.packageName] = SkyTAppInfo(
                    pkgInfo.packageName,
                    context.packageManager.getApplicationLabel(pkgInfo.applicationInfo!!).toString(),
                    sdkWrapper.getAidlSdkRemoteVersion(),
                    version,
                    0,
                    pkgInfo.let {
                        AppInfoRegistry.appInfos[it.packageName]?.order ?: 0
                    }
                )
            }
        }

        return installedPackages
    }

    fun setTransferStart(
        selectedSys: List<String>,
        transferPkgs: List<String>?
    ) {
        Logger2.log("SkyTClientManager", "setTransferStart, transferPkgs.size=${transferPkgs?.size}")
        selectedSys.forEach {
            skyTRemoteMaps[it]?.let { client ->
                client.transferStart(transferPkgs)
            }
        }
    }

    fun transferFile(pkgName: String, pfd: ParcelFileDescriptor): Int {
        val sessionParams = SessionKeyProvider.getTransferParams()
        // A package with no client yields the SDK's unknown-error status rather than throwing.
        return clients[pkgName]?.getData(pfd, sessionParams) ?: SkyTSdkConstants.TRANS_FAILED_STATUS_UNKNOWN_ERROR
    }

    fun transferFileWithVersion(pkgName: String, pfd: ParcelFileDescriptor, versionCode: Long):Int {
        // The versionCode entry goes in first, so a same-named key from the session parameters
        // would overwrite it.
        val sessionParams = mutableMapOf<String?, String?>("versionCode" to versionCode.toString())
        SessionKeyProvider.getTransferParams()?.let { sessionParams.putAll(it) }
        return skyTRemoteMaps[pkgName]?.setData(pfd, sessionParams) ?: SkyTSdkConstants.TRANS_FAILED_STATUS_UNKNOWN_ERROR
    }

    fun setTransferEnd(
        selectedSys: List<String>?,
        installedPkgs: List<String>?,
        renameFiles: Map<String?, String?>? = null
    ) {
        // Runs in a GlobalScope coroutine, so the method returns before any client is told the
        // transfer ended; the installed-package store is cleared only after every transferEnd call
        // returns.
        GlobalScope.launch {
            Logger2.log("SkyTClientManager", "setTransferEnd, installedPkgs.size=${installedPkgs?.size}")
            Logger2.log("SkyTClientManager", "setTransferEnd, renameFiles.size=${renameFiles?.size}")
            // Null means notify every known client; an empty list notifies none.
            if (selectedSys == null) {
                skyTRemoteMaps.values.forEach {
                    it.transferEnd(installedPkgs, renameFiles)
                }
            } else {
                selectedSys.forEach {
                    skyTRemoteMaps[it]?.transferEnd(installedPkgs, renameFiles)
                }
            }
            InstalledPkgStore.clearInstalledPkgs()
        }
    }
}
