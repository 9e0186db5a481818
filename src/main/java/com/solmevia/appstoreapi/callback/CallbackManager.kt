/*
 * Fans install and uninstall events from the app store service out to local listeners. For each
 * kind, one IPC listener is registered with the service only while local listeners exist: the
 * first add registers it and removing the last unregisters it. A provider restart or a recycle
 * registers it again if local listeners remain. Install events reach listeners whose focused app
 * id is null, empty or equal to the event's app id, while uninstall events reach every listener.
 * Add, remove and list snapshots run under this object's lock, and listeners are called outside
 * it.
 */
package com.solmevia.appstoreapi.callback

import android.content.ComponentName
import com.solmevia.appstoreapi.AppStoreClient
import com.solmevia.appstoreapi.IAppStoreService
import com.solmevia.appstoreapi.model.ErrorInfo
import com.solmevia.appstoreapi.model.PackageInfo
import com.solmevia.appstoreapi.model.Status
import com.solmevia.skyranger.SkyRanger
import com.solmevia.skyranger.api.ProviderStateListener

internal object CallbackManager {

    /**
     * Pairs a local install listener with its app id filter, where null or an empty string means
     * every app.
     */
    data class AppInstallCallbackWrapper(
        val callback: IAppInstallCallback,
        val focusedAppId: String?
    )

    private val installCallbackList = ArrayList<AppInstallCallbackWrapper>()
    private val uninstallCallbackList = ArrayList<IAppUninstallCallback>()
    /**
     * Built on first use, so the service instance is not created until an IPC listener is first
     * added or removed.
     */
    private val appStoreApi: IAppStoreService by lazy { AppStoreClient.createServiceInstance() }

    init {
        // Stop events are ignored. When the app store component starts, IPC listeners are added
        // again for each kind that still has local listeners, so events resume after a provider
        // restart.
        SkyRanger.registerProviderStateListener(object : ProviderStateListener {
            override fun onProviderStop(name: ComponentName) {
            }

            override fun onProviderStart(name: ComponentName) {
                if (name == AppStoreClient.component) {
                    if (installCallbackList.isNotEmpty()){
                        addIpcInstallListener()
                    }
                    if (uninstallCallbackList.isNotEmpty()){
                        addIpcUninstallListener()
                    }
                }
            }
        })
    }

    @Synchronized
    fun addCallback(callback: IAppInstallCallback, focusedAppId: String?) {
        // The IPC listener is added only when the list goes from empty to non-empty, so the
        // service holds one registration however many local listeners exist. Adding the same
        // callback twice stores two wrappers, and it is then notified twice.
        if (installCallbackList.isEmpty()) {
            addIpcInstallListener()
        }
        installCallbackList += AppInstallCallbackWrapper(callback, focusedAppId)
    }

    @Synchronized
    fun removeCallback(callback: IAppInstallCallback) {
        // Removes every wrapper holding this callback, whatever its filter, so one call undoes
        // repeated adds.
        installCallbackList.removeIf { it.callback == callback }
        if (installCallbackList.isEmpty()) {
            removeIpcInstallListener()
        }
    }

    @Synchronized
    fun addCallback(callback: IAppUninstallCallback) {
        if (uninstallCallbackList.isEmpty()) {
            addIpcUninstallListener()
        }
        uninstallCallbackList += callback
    }

    @Synchronized
    fun removeCallback(callback: IAppUninstallCallback) {
        // `-=` removes only the first occurrence, so a callback added twice stays registered until
        // it is removed twice.
        uninstallCallbackList -= callback
        if (uninstallCallbackList.isEmpty()) {
            removeIpcUninstallListener()
        }
    }

    private fun addIpcInstallListener() {
        // Service failures go to AppStoreClient.errorHandler instead of propagating, so callers of
        // add and remove never see them. The local list still changes.
        try {
            appStoreApi.addInstallCallback(ipcInstallCallback, null)
        } catch (e: Exception) {
            AppStoreClient.errorHandler(e)
        }
    }

    private fun removeIpcInstallListener() {
        try {
            appStoreApi.removeInstallCallback(ipcInstallCallback)
        } catch (e: Exception) {
            AppStoreClient.errorHandler(e)
        }
    }

    private fun addIpcUninstallListener() {
        try {
            appStoreApi.addUninstallCallback(ipcUninstallCallback)
        } catch (e: Exception) {
            AppStoreClient.errorHandler(e)
        }
    }

    private fun removeIpcUninstallListener() {
        try {
            appStoreApi.removeUninstallCallback(ipcUninstallCallback)
        } catch (e: Exception) {
            AppStoreClient.errorHandler(e)
        }
    }

    /**
     * Filters into a copy first and invokes callbacks afterwards; the list is read under the same
     * lock as add and remove.
     */
    private fun notifyInstallCallback(appId: String, block: (IAppInstallCallback) -> Unit) {
        // Example: with filters null, "", "a" and "b" and an event for "a", the first three
        // listeners are notified.
        val cloneList = ArrayList<AppInstallCallbackWrapper>()
        // Takes a snapshot under the lock, so a listener that adds or removes callbacks while
        // being notified cannot disturb the iteration.
        synchronized(this) { ArrayList(installCallbackList) }.forEach {
            it.focusedAppId?.let { that ->
                if (that.isNotEmpty()) {
                    if (that == appId) {
                        cloneList += it
                    }
                } else {
                    cloneList += it
                }
            }?: run {
                cloneList += it
            }
        }
        cloneList.forEach {
            block(it.callback)
        }
    }

    private fun notifyUninstallCallback(block: (IAppUninstallCallback) -> Unit) {
        synchronized(this) { ArrayList(uninstallCallbackList) }.forEach {
            block(it)
        }
    }

    /**
     * The single install listener registered with the service. Each event is routed by app id, and
     * task and version events use target.appId.
     */
    private val ipcInstallCallback = object : IAppInstallCallback {

        override fun onStatusChanged(appId: String, status: Status, info: ErrorInfo?) {
            notifyInstallCallback(appId) {
                it.onStatusChanged(appId, status, info)
            }
        }

        override fun onDownloadProgress(appId: String, downloadBytes: Long, totalBytes: Long) {
            notifyInstallCallback(appId) {
                it.onDownloadProgress(appId, downloadBytes, totalBytes)
            }
        }

        override fun onTaskEnqueue(target: PackageInfo) {
            notifyInstallCallback(target.appId) {
                it.onTaskEnqueue(target)
            }
        }

        override fun onInstallVersionDefine(target: PackageInfo) {
            notifyInstallCallback(target.appId) {
                it.onInstallVersionDefine(target)
            }
        }

        override fun onRecycle() {
            super.onRecycle()
            // Reads the list without the lock, and adds the listener again only while the provider
            // is connected.
            if (installCallbackList.isNotEmpty() && SkyRanger.isConnect(AppStoreClient.component)) {
                addIpcInstallListener()
            }
        }
    }

    /**
     * The single uninstall listener registered with the service. It applies no filtering, so every
     * local listener receives each event.
     */
    private val ipcUninstallCallback = object : IAppUninstallCallback {

        override fun onUninstalling(packageName: String) {
            notifyUninstallCallback {
                it.onUninstalling(packageName)
            }
        }

        override fun onUninstallSuccess(packageName: String) {
            notifyUninstallCallback {
                it.onUninstallSuccess(packageName)
            }
        }

        override fun onUninstallError(packageName: String, info: ErrorInfo) {
            notifyUninstallCallback {
                it.onUninstallError(packageName, info)
            }
        }

        override fun onRecycle() {
            super.onRecycle()
            if (uninstallCallbackList.isNotEmpty() && SkyRanger.isConnect(AppStoreClient.component)) {
                addIpcUninstallListener()
            }
        }
    }
}
