/*
 * Looks up, rebuilds and removes entries in the shared ServiceRegistry provider map, keyed by
 * provider name. Reconnecting builds a fresh MsCoreService for a recognised name only when
 * isProviderActive returns false, and then marks that name active. refreshProvider routes to the
 * same path and can be overridden.
 */
package app.mscore.service

import com.solmevia.mscoreshare.common.ServiceStateManager
import app.log.LogFacade

open class BaseCoreServiceManager {

    /**
     * Returns null for names that were never built or were already removed.
     */
    fun getService(providerName: String): MsCoreService? = ServiceRegistry.providers[providerName]

    fun reconnectProvider(providerName: String) {
        if (!ServiceStateManager.isProviderActive(providerName)) {
            LogFacade.info("BaseCoreServiceManager", "reConnectPro: $providerName")
            when (providerName) {
                "com.solmevia.mscoreservice.SkyLocationProvider" -> {
                    ServiceRegistry.providers["com.solmevia.mscoreservice.SkyLocationProvider"] =
                        MsCoreService.Builder().selectProvider(providerName).build()
                }
                "com.solmevia.mscoreservice.RemoteProvider" -> {
                    ServiceRegistry.providers["com.solmevia.mscoreservice.RemoteProvider"] =
                        MsCoreService.Builder().selectProvider(providerName).build()
                }
                "com.solmevia.account.intf.AccountProvider" -> {
                    ServiceRegistry.providers["com.solmevia.account.intf.AccountProvider"] =
                        MsCoreService.Builder().selectProvider(providerName).build()
                }
                "com.solmevia.cloudsyncservice.CloudSyncServiceProvider" -> {
                    ServiceRegistry.providers["com.solmevia.cloudsyncservice.CloudSyncServiceProvider"] =
                        MsCoreService.Builder().selectProvider(providerName).build()
                }
                else -> {}
            }
            // Every name reaching this line is marked active, recognised or not, so later calls
            // skip rebuilding until it is marked inactive again.
            ServiceStateManager.setProviderActive(providerName, true)
        }
        // This name is rebuilt on every call regardless of its active state, replacing the
        // previous entry.
        if (providerName == "com.solmevia.mscoreservice.InitRemoteProvider") {
            ServiceRegistry.providers["com.solmevia.mscoreservice.InitRemoteProvider"] =
                MsCoreService.Builder().selectProvider(providerName).build()
        }
    }

    fun removeService(providerName: String) {
        ServiceRegistry.providers.remove(providerName)
    }

    open fun refreshProvider(providerName: String) {
        reconnectProvider(providerName)
    }

    companion object
}
