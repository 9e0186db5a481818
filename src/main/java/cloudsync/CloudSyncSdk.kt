/*
 * Sets up a process-wide entry point to the cloud sync service. init stores the context,
 * initializes SkyRanger only when the context is an Application, and builds ipcService as a
 * dynamic proxy over the object that SkyRanger.create returns, so each call passes through
 * CloudSyncServiceProxy. restartService rebuilds that proxy the same way but skips SkyRanger.init,
 * and it must follow init because it reads the context that init stored.
 */
package cloudsync

import android.app.Application
import android.content.ComponentName
import android.content.Context
import app.log.LogFacade
import com.solmevia.cloud.common.ipc.ICloudSyncIpcService
import com.solmevia.skyranger.SkyRanger
import delegate.DelegateFactory
import java.lang.reflect.Proxy
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object CloudSyncSdk {

    var ipcService: ICloudSyncIpcService? = null
    private lateinit var applicationContext: Context

    var cloudSyncParam: CloudSyncSdkParam by DelegateFactory.create()

    private val serviceComponent =
        ComponentName(
            "com.solmevia.mscoreservice",
            "com.solmevia.cloudsyncservice.CloudSyncServiceProvider"
        )

    private var packageName: String = ""

    private val serviceReady: CountDownLatch = CountDownLatch(1)

    fun getApplicationContext(): Context {
        return applicationContext
    }

    fun awaitCloudSyncParam(): CloudSyncSdkParam {
        // Waits at most 1000 ms and ignores the boolean that await returns, so cloudSyncParam is
        // returned whether or not the latch was released.
        serviceReady.await(1000, TimeUnit.MILLISECONDS)
        return cloudSyncParam
    }

    fun init(applicationContext: Context) {
        LogFacade.info("CloudSyncSdk","initService: ${applicationContext.packageName}")
        setApplicationContext(applicationContext)
        packageName = applicationContext.packageName
        if (applicationContext is Application) {
            SkyRanger.init(getApplicationContext() as Application)
        }
        val skyService = SkyRanger.create(
            serviceComponent,
            "com.solmevia.cloudsyncservice.CloudSyncService",
            ICloudSyncIpcService::class.java
        )
        val handler = CloudSyncServiceProxy(skyService, serviceComponent)
        val loader = skyService.javaClass.classLoader
        val interfaces = skyService.javaClass.interfaces
        // The proxy implements the interfaces of the service object's own class, and every call on
        // ipcService goes to the handler's invoke.
        ipcService =
            Proxy.newProxyInstance(loader, interfaces, handler) as ICloudSyncIpcService
    }

    fun restartService(){
        // getApplicationContext reads a lateinit field, so calling this before init throws
        // UninitializedPropertyAccessException.
        LogFacade.info("CloudSyncSdk","reStartService: ${getApplicationContext().packageName}")
        val skyService = SkyRanger.create(
            serviceComponent,
            "com.solmevia.cloudsyncservice.CloudSyncService",
            ICloudSyncIpcService::class.java
        )
        val handler = CloudSyncServiceProxy(skyService, serviceComponent)
        val loader = skyService.javaClass.classLoader
        val interfaces = skyService.javaClass.interfaces
        ipcService =
            Proxy.newProxyInstance(loader, interfaces, handler) as ICloudSyncIpcService
    }

    fun setApplicationContext(applicationContext: Context) {
        this.applicationContext = applicationContext
    }

}
