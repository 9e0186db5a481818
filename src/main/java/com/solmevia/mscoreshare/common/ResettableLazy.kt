/*
 * Property delegate that builds a value lazily and can discard it and build it again. Building
 * also marks the service active and first-initialized in ServiceStateManager and registers this
 * delegate by service name, so a later reset can find it.
 */
package com.solmevia.mscoreshare.common

import app.log.LogFacade
import lifecycle.ServiceLifecycle
import kotlin.reflect.KProperty

class ResettableLazy<out PROPTYPE>(
    val init: (String) -> PROPTYPE,
    private val recover: (String, String) -> Boolean,
    private val providerName: String, private val serviceName: String,
) : Resettable {
    /**
     * Volatile so that getValue sees the new Lazy once reset swaps it in.
     */
    @Volatile
    private var lazy: Lazy<PROPTYPE?> = createLazy()

    override fun reset() {
        synchronized(this) {
            // When built by resettableLazy, recover is ServiceStateManager.isServiceActive, so the
            // value is rebuilt only for a service that reads inactive, and unlisted names read as
            // active.
            if (!recover(providerName, serviceName)) {
                LogFacade.info(TAG, "reset serviceName: $serviceName")
                lazy = createLazy()
                try {
                    // Reading the value here reruns the build block at once instead of waiting for
                    // the next property read.
                    lazy.value.also {
                        // restart service
                        if (it is ServiceLifecycle) {
                            it.reStart()
                        }
                    }
                } catch (e: Exception) {
                    LogFacade.logThrowable(TAG, e)
                }
            }
        }
    }

    fun createLazy() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        try {
            ServiceStateManager.activateService(providerName, serviceName)
            ServiceStateManager.managedRegistry.register(serviceName, this)
            ServiceStateManager.markFirstInit(providerName, serviceName)
            LogFacade.info(TAG, "makeInitBlock: $serviceName")
            init(providerName)
        } catch (e: Exception) {
            // A failed build yields null, and the Lazy keeps that null until the next reset.
            LogFacade.logThrowable(TAG, e)
            null
        }
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): PROPTYPE? =
        lazy.value

    private companion object {
        const val TAG = "ResettableLazy"
    }

}
