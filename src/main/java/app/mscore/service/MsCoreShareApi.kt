/*
 * Provides a process-wide manager that holds the application context, initialises the IPC layer
 * with it and registers one listener for provider lifecycle events. The start and stop callbacks
 * update the shared service state by the component's class name, and the inherited reconnect logic
 * reads that state.
 */
package app.mscore.service

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentName
import android.content.Context
import com.solmevia.mscoreshare.common.ServiceStateManager
import com.solmevia.mscoreshare.utils.MsCommonUtils
import com.solmevia.skyranger.SkyRanger
import com.solmevia.skyranger.api.ProviderStateListener
import app.log.LogFacade

@SuppressLint("StaticFieldLeak")
object MsCoreShareApi : BaseCoreServiceManager() {
    private const val TAG = "MsCoreShareApi"
    lateinit var conxtext: Context

    /**
     * 初始化
     *
     * @param application app applicaiton
     */
    fun init(application: Context) {
        // Call this before any other use, since conxtext is lateinit; the cast below throws
        // ClassCastException for a non-Application context.
        conxtext = application
        SkyRanger.init(conxtext as Application)
        registerListener()
    }

    fun registerListener() {
        SkyRanger.registerProviderStateListener(ProviderStateCallback())
    }

    class ProviderStateCallback : ProviderStateListener {
        override fun onProviderStart(name: ComponentName?) {
            // Null component names are ignored, and the state change runs inside post2's block.
            if (name != null) {
                MsCommonUtils.post2 {
                    val className = name.className
                    ServiceStateManager.resetFlaggedServices(className)
                    LogFacade.info(TAG, "onProviderStart:>>>>>>className:" + className + ", packName:" + name.packageName)
                }
            }
        }

        override fun onProviderStop(name: ComponentName?) {
            if (name != null) {
                MsCommonUtils.post2 {
                    val className = name.className
                    // The stop callback deactivates both services and providers for the class
                    // name, so the next reconnectProvider call rebuilds it.
                    ServiceStateManager.deactivateServices(className)
                    ServiceStateManager.deactivateAllProviders(className)
                    LogFacade.info(TAG, "onProviderStop:>>>>>>className:" + className + ", packName:" + name.packageName)
                }
            }
        }
    }

}
