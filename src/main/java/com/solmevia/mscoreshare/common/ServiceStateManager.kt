/*
 * Keeps in-memory active flags for four providers and their services, all starting false, plus the
 * registry of resettable services. ResettableLazy calls activateService and markFirstInit when it
 * builds a value and calls isServiceActive on reset, while resetFlaggedServices rebuilds values
 * through managedRegistry. A reset only rebuilds a service that reads inactive, so
 * deactivateServices must run before resetFlaggedServices for the same provider.
 */
package com.solmevia.mscoreshare.common

object ServiceStateManager {
    /**
     * Filled as ResettableLazy builds values; its names must match the serviceName strings in
     * serviceStates for resetFlaggedServices to reach them.
     */
    val managedRegistry = ResettableRegistry()
    
    // ProData 列表
    val providerStates = mutableListOf<ProviderState>().apply {
        add(ProviderState("com.solmevia.mscoreservice.RemoteProvider", false))
        add(ProviderState("com.solmevia.cloudsyncservice.CloudSyncServiceProvider", false))
        add(ProviderState("com.solmevia.mscoreservice.SkyLocationProvider", false))
        add(ProviderState("com.solmevia.account.intf.AccountProvider", false))
    }

    // ServiceData 列表
    val serviceStates = mutableMapOf<String, MutableList<ServiceState>>().apply {
        // Each key is a provider name equal to the processName of every state in its list, and the
        // lookups below go by the key.
        put(
            "com.solmevia.mscoreservice.RemoteProvider", mutableListOf<ServiceState>().apply {
                add(
                    ServiceState("com.solmevia.mscoreservice.RemoteProvider", false, "MsCoreUpdateService")
                )
                add(
                    ServiceState("com.solmevia.mscoreservice.RemoteProvider", false, "MsCoreAppCategoryService")
                )
                add(
                    ServiceState("com.solmevia.mscoreservice.RemoteProvider", false, "MsCoreIActivateService")
                )
                add(
                    ServiceState("com.solmevia.mscoreservice.RemoteProvider", false, "MsCoreHolidayService")
                )
            }
        )

        put(
            "com.solmevia.mscoreservice.SkyLocationProvider", mutableListOf<ServiceState>().apply {
                add(
                    ServiceState("com.solmevia.mscoreservice.SkyLocationProvider", false, "MsCoreLocationService")
                )
            }
        )

        put(
            "com.solmevia.cloudsyncservice.CloudSyncServiceProvider", mutableListOf<ServiceState>().apply {
                add(
                    ServiceState("com.solmevia.cloudsyncservice.CloudSyncServiceProvider", false, "MsCoreCloudService")
                )
                add(
                    ServiceState("com.solmevia.cloudsyncservice.CloudSyncServiceProvider", false, "MsCoreCloudSyncInternalService")
                )
            }
        )

        put(
            "com.solmevia.account.intf.AccountProvider", mutableListOf<ServiceState>().apply {
                add(
                    ServiceState("com.solmevia.account.intf.AccountProvider", false, "MsCoreAccountService")
                )
            }
        )
    }

    /**
     * 设置指定进程数据的激活状态
     *
     * @param processName 进程名
     */
    fun setProviderActive(processName: String, isActive: Boolean) {
        providerStates.forEach {
            // Names not in the list change nothing.
            if (it.providerName == processName) it.active = isActive
        }
    }

    /**
     * 停用进程下所有服务
     * @param processName 进程名
     */
    fun deactivateServices(processName: String) {
        serviceStates[processName]?.forEach {
            if (it.active) {
                // firstInit is left set, so resetFlaggedServices still picks these services up.
                it.active = false
            }
        }
    }

    /**
     * 重置已标记首次初始化的服务
     */
    fun resetFlaggedServices(processName: String) {
        serviceStates[processName]?.forEach {
            if (it.firstInit) {
                // Example: MsCoreHolidayService was built, so active and firstInit are true;
                // deactivateServices sets active false; here reset finds it inactive and rebuilds
                // it, which sets active true again. Services never built are skipped.
                managedRegistry.resetService(it.serviceName)
            }
        }
    }

    fun isProviderActive(processName: String): Boolean {
        // Unlisted provider names read as active.
        return providerStates.find { it.providerName == processName }?.active ?: true
    }

    fun isServiceActive(processName: String, serviceName: String): Boolean {
        return serviceStates[processName]?.find {
            // An unlisted provider or service reads as active, so ResettableLazy.reset never
            // rebuilds it.
            it.serviceName == serviceName
        }?.active ?: true
    }

    fun activateService(processName: String, serviceName: String) {
        serviceStates[processName]?.forEach {
            if (it.serviceName == serviceName) it.active = true
        }
    }

    fun deactivateAllProviders(processName: String) {
        providerStates.forEach {
            // Sets every provider entry inactive, not only the one named.
            it.active = false
        }
    }

    fun markFirstInit(processName: String, serviceName: String) {
        serviceStates[processName]?.forEach {
            // Nothing in this object sets firstInit back to false.
            if (it.serviceName == serviceName) it.firstInit=true
        }
    }
}
