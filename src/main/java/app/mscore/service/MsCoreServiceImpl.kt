/*
 * Serves as the base provider: it records, per service interface, how to obtain the
 * implementation, and connects to one component in another package during construction. create
 * looks the record up by the interface's simple name and asks the IPC layer for a singleton or a
 * new instance bound to the connected component.
 */
package app.mscore.service

import android.content.ComponentName
import com.solmevia.skyranger.SkyRanger
import com.solmevia.skyranger.exception.IPCException
import app.log.LogFacade
import app.service.data.MsServiceData

open class MsCoreServiceImpl(
    val pkg: String,
    val providerName: String
) : MsCoreServiceInterface {

    private val serviceImpls = mutableMapOf<String, MsServiceData>()
    private var currentApp: ComponentName? = null

    /**
     * Subclass initServiceData runs here before any subclass property initialisers, so overrides
     * should touch no subclass state.
     */
    init {
        initServiceData()
        initConnect()
    }

    open fun initServiceData() {}

    fun add(key: Class<*>, value: MsServiceData) {
        // Entries are keyed by simple name, so two interfaces that share a simple name overwrite
        // each other.
        serviceImpls[key.simpleName] = value
    }

    fun initConnect() {
        try {
            currentApp = ComponentName(pkg, providerName)
            SkyRanger.connect(currentApp)

            val isConnected: Boolean = SkyRanger.isConnect(currentApp)
            LogFacade.info(TAG, "currentApp:$currentApp, isConnect:$isConnected")
        } catch (e: IPCException) {
            currentApp = null
            LogFacade.logThrowable(TAG, e)
            throw e
        }
    }

    override fun <T> create(service: Class<T>): T? {
        require(service.isInterface) { "API declarations must be interfaces." }
        currentApp?.let { componentName ->
            val msg = serviceImpls[service.simpleName]
                ?: throw NullPointerException("please call serviceImpls add method in init method for adding implementation of the service ${service.simpleName}")
            return if (msg.isSingle) {
                // A null or empty factory method name selects the overload that takes only the
                // component and the interface.
                if (msg.singleMethod.isNullOrEmpty()) {
                    SkyRanger.createSingleton(componentName, service)
                } else {
                    SkyRanger.createSingleton(componentName, msg.serviceName, service, msg.singleMethod)
                }
            } else {
                SkyRanger.create(componentName, msg.serviceName, service)
            }
        } ?: LogFacade.error(TAG, "Failed to get ${service.name}, Because failed to pull ${pkg} app, please intall ${providerName} app firstly")
        return null
    }

    companion object {
        private const val TAG = "BaseMsCoreServiceImpl"
    }

}
