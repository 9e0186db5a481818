/*
 * Wraps an MsCoreServiceInterface chosen by name through the nested Builder and hands out
 * interface proxies from it. selectProvider picks a built-in provider for three names, or else
 * instantiates a class registered in ServiceClassRegistry. build passes whatever was chosen,
 * possibly null, to the wrapper.
 */
package app.mscore.service

import app.log.LogFacade

class MsCoreService(val service: MsCoreServiceInterface?) {

    constructor(builder: Builder) : this(builder.service)

    fun <T> getService(service: Class<T>): T {
        require (service.isInterface) { "API declarations must be interfaces." }
        LogFacade.info(TAG, "getService: ${service.simpleName}")
        // A null wrapped provider and a null result from create both throw here instead of
        // returning.
        return this.service?.create(service)
            ?: throw NullPointerException("failed to create service ${service.simpleName}")
    }

    companion object {
        private const val TAG = "MsCoreService"
    }

    class Builder {
        var service: MsCoreServiceInterface? = null

        fun build(): MsCoreService {
            return MsCoreService(this)
        }

        /**
         * 自动匹配
         */
        fun selectProvider(providerName: String): Builder {
            // Constructing a provider connects at once, so an IPC failure during its init is
            // logged and rethrown.
            try {
                service = when (providerName) {
                    "com.solmevia.mscoreservice.SkyLocationProvider" -> {
                        LocationProvider()
                    }
                    "com.solmevia.account.intf.AccountProvider" -> {
                        AccountProvider()
                    }
                    "com.solmevia.cloudsyncservice.CloudSyncServiceProvider" -> {
                        CloudSyncProvider()
                    }
                    else -> {
                        // An unregistered name leaves service null, while a class that fails
                        // newInstance or the cast is rethrown below.
                        ServiceClassRegistry.classes[providerName]?.let { it.newInstance() as MsCoreServiceInterface }
                    }
                }
            } catch (e: Exception) {
                LogFacade.logThrowable(TAG, e)
                throw e
            }
            return this
        }
    }
}
