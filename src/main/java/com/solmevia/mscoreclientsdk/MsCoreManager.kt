/*
 * Keeps a process-wide singleton that hands out client-side proxies for services exposed by remote
 * providers. initialize should run first: it sets up MsCoreShareApi, stores the context and
 * registers which class serves each provider. Every path to a provider goes through
 * refreshProvider, whose ensureInit falls back to initialize with the Application found by
 * reflection. Each service property, on first read, tries once to fetch the mscore apk version,
 * refreshes its provider and binds an implementation singleton to the provider's service. It then
 * wraps that implementation in a dynamic proxy driven by ApiInvocationHandler.
 */
package com.solmevia.mscoreclientsdk

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.os.Process
import app.callback.ActivateService
import app.callback.CloudService
import app.callback.ContextListener
import app.callback.HolidayService
import app.callback.LocationService
import app.callback.PushService
import app.category.AppCategoryProvider
import app.log.LogFacade
import app.mscore.service.ApiInvocationHandler
import app.mscore.service.BaseCoreServiceManager
import app.mscore.service.MsCoreShareApi
import app.mscore.service.ServiceClassRegistry
import app.version.ApkVersions
import com.solmevia.mscoreclientsdk.api.MsCoreAppCategoryService
import com.solmevia.mscoreclientsdk.api.MsCoreCloudSyncInternalService
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreClientServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreCloudServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreCloudSyncInternalServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreHolidayServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreIActivateServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreLocationServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCorePushServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreUpdateServiceImpl
import com.solmevia.mscoreclientsdk.ipc.InitMsCoreSkyRanger
import com.solmevia.mscoreclientsdk.ipc.MsCoreDefaultSkyRanger
import com.solmevia.mscoreshare.common.resettableLazy
import com.solmevia.skyranger.SkyRanger
import java.lang.reflect.Proxy
import kotlin.properties.Delegates

/**
 * The object keeps a Context for the life of the process, which lint reports as a static field
 * leak.
 */
@SuppressLint("StaticFieldLeak")
object MsCoreManager : BaseCoreServiceManager() {
    /**
     * Set only by initialize and read by every service builder; being lateinit, reading it before
     * initialize throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    const val TAG = "MsCoreManager"

    /**
     * Joined with the provider class name to build the ComponentName that initMsCoreApkVersion
     * disconnects.
     */
    const val mscoreServiceApk: String = "com.solmevia.mscoreservice"

    /**
     * Delegates.notNull makes a read before initMsCoreApkVersion assigns it throw
     * IllegalStateException.
     */
    var mscoreApkVersion: Int by Delegates.notNull()

    /**
     * Like mscoreApkVersion, reading this before it is assigned throws IllegalStateException.
     */
    var accountApkVersion: Int by Delegates.notNull()

    /**
     * Marks that the single version fetch has been attempted; it is set before the remote call, so
     * a failed attempt is not repeated.
     */
    private var apkVersionInitializing = false
    /**
     * Volatile so the unlocked first reads in initialize and ensureInit see a true written under
     * the lock by another thread.
     */
    @Volatile
    private var initialized: Boolean = false

    /**
     * 通过 InitRemoteProvider 读取框包 app 的版本号，只尝试一次
     */
    private fun initMsCoreApkVersion() {
        // Only the first call gets past this test, because the flag is set on the next line before
        // any work. If the fetch throws, later service reads skip it and mscoreApkVersion stays
        // unset.
        if (!apkVersionInitializing) {
            try {
                apkVersionInitializing = true
                // refreshProvider runs ensureInit first, so reading a service before initialize
                // can start initialization from here.
                refreshProvider("com.solmevia.mscoreservice.InitRemoteProvider")
                val impl = MsCoreClientServiceImpl.getInstance()
                impl.bindServices(getService("com.solmevia.mscoreservice.InitRemoteProvider"))
                // The same "1.2.7" string is sent as the client SDK version and written to the log
                // below; the remote side returns its own version number.
                mscoreApkVersion = impl.getMsCoreApkVersion("1.2.7")
                ApkVersions.storeMscoreApkVersion(mscoreApkVersion)
                LogFacade.info(TAG, "mscoreApkVersion:$mscoreApkVersion, clientSdkVersion:1.2.7")
                // Once the version is read, the init provider's service is removed and its
                // SkyRanger connection is closed, since this provider is used here for this one
                // query only.
                removeService("com.solmevia.mscoreservice.InitRemoteProvider")
                val componentName = ComponentName(mscoreServiceApk, "com.solmevia.mscoreservice.InitRemoteProvider")
                SkyRanger.disconnect(componentName)
            } catch (e: Throwable) {
                // Catching Throwable also swallows Errors; the failure is only logged at info
                // level, and callers go on building their service.
                LogFacade.info(TAG, "initMsCoreApkVersion:${e.message}")
            }
        }
    }

    /**
     * 应在 Application 的 attachBaseContext 中调用
     * @param application Context
     */
    fun initialize(application: Context) {
        //判断进程状态
        if (Process.isIsolated())
            // In an isolated process it returns before any state is set, so context stays
            // uninitialized there.
            return

        // Logged on every call, including repeat calls after setup is done.
        LogFacade.info(TAG, "initialize:${application.packageName},version:1.2.7")

        if (!initialized) {
            // Double-checked: the outer test skips locking once initialized, the inner test stops
            // a second thread that waited on the lock from running setup twice. The flag is set
            // after setup, so a throwing setup is retried on the next call.
            synchronized(this.javaClass) {
                if (initialized) {
                    return
                }

                //init lib
                MsCoreShareApi.init(application)

                // Stores the argument as given, without calling applicationContext on it.
                context = application

                //register warehouse
                registerProviders()

                // Set only after registerProviders, so no thread sees initialized as true while
                // the class registry is still incomplete.
                initialized = true
            }
        }
    }

    /**
     * Uses plain lazy, so it is built once and never rebuilt. Unlike the other services it binds
     * no provider service and only receives the context.
     */
    val pushService: PushService
            by lazy {
        initMsCoreApkVersion()
        val impl = MsCorePushServiceImpl.getInstance()
        impl.setContext(context)
        // Calls go through a dynamic proxy over the implementation's interfaces, so
        // ApiInvocationHandler checks the apk version each call requires.
        Proxy.newProxyInstance(
                MsCorePushServiceImpl::class.java.classLoader,
                MsCorePushServiceImpl::class.java.interfaces,
                ApiInvocationHandler(impl)) as PushService
    }

    /**
     * The builder receives the provider name and uses it both to refresh the provider and to look
     * up its service. refreshProvider must come before getService so the connection exists before
     * it is fetched.
     */
    val updateService: ContextListener?
            by resettableLazy("com.solmevia.mscoreservice.RemoteProvider", "MsCoreUpdateService") { providerName: String ->
                initMsCoreApkVersion()
                refreshProvider(providerName)
                val impl = MsCoreUpdateServiceImpl.getInstance()
                impl.initService(context, getService(providerName))
                Proxy.newProxyInstance(MsCoreUpdateServiceImpl::class.java.classLoader,
                        MsCoreUpdateServiceImpl::class.java.interfaces,
                        ApiInvocationHandler(impl)) as ContextListener
            }

    /**
     * Follows the same build steps as updateService, using a separate location provider.
     */
    val locationService: LocationService?
            by resettableLazy("com.solmevia.mscoreservice.SkyLocationProvider", "MsCoreLocationService") { providerName: String ->
                initMsCoreApkVersion()
                refreshProvider(providerName)
                val impl = MsCoreLocationServiceImpl.getInstance()
                impl.initService(context, getService(providerName))
                Proxy.newProxyInstance(MsCoreLocationServiceImpl::class.java.classLoader,
                        MsCoreLocationServiceImpl::class.java.interfaces,
                        ApiInvocationHandler(impl)) as LocationService
            }

    val activateService: ActivateService?
            by resettableLazy("com.solmevia.mscoreservice.RemoteProvider", "MsCoreIActivateService") { providerName: String ->
                initMsCoreApkVersion()
                refreshProvider(providerName)
                val impl = MsCoreIActivateServiceImpl.getInstance()
                impl.initService(context, getService(providerName))
                Proxy.newProxyInstance(MsCoreIActivateServiceImpl::class.java.classLoader,
                        MsCoreIActivateServiceImpl::class.java.interfaces, ApiInvocationHandler(impl)) as ActivateService
            }

    val holidayService: HolidayService?
            by resettableLazy("com.solmevia.mscoreservice.RemoteProvider", "MsCoreHolidayService") { providerName: String ->
                initMsCoreApkVersion()
                refreshProvider(providerName)
                val impl = MsCoreHolidayServiceImpl.getInstance()
                impl.initService(context, getService(providerName))
                Proxy.newProxyInstance(MsCoreHolidayServiceImpl::class.java.classLoader,
                        MsCoreHolidayServiceImpl::class.java.interfaces,
                        ApiInvocationHandler(impl)) as HolidayService
            }

    /**
     * Both cloud-sync properties share one provider but use different second keys.
     */
    val cloudSyncService: CloudService?
            by resettableLazy(
                    "com.solmevia.cloudsyncservice.CloudSyncServiceProvider",
                    "MsCoreCloudService") { providerName: String ->
                initMsCoreApkVersion()
                refreshProvider(providerName)
                val impl = MsCoreCloudServiceImpl.getInstance()
                impl.initService(context, getService(providerName))
                Proxy.newProxyInstance(MsCoreCloudServiceImpl::class.java.classLoader,
                        MsCoreCloudServiceImpl::class.java.interfaces,
                        ApiInvocationHandler(impl)) as CloudService
            }

    /**
     * Unlike the other provider-backed services, this implementation gets no initService call; it
     * is only wrapped in the proxy.
     */
    val cloudSyncInternalService: MsCoreCloudSyncInternalService?
            by resettableLazy(
                    "com.solmevia.cloudsyncservice.CloudSyncServiceProvider",
                    "MsCoreCloudSyncInternalService") { providerName: String ->
                initMsCoreApkVersion()
                refreshProvider(providerName)
                val impl = MsCoreCloudSyncInternalServiceImpl.getInstance()
                Proxy.newProxyInstance(impl::class.java.classLoader,
                        MsCoreCloudSyncInternalServiceImpl::class.java.interfaces,
                        ApiInvocationHandler(impl)) as MsCoreCloudSyncInternalService
            }

    val appCategoryService: MsCoreAppCategoryService?
            by resettableLazy(
                    "com.solmevia.mscoreservice.RemoteProvider",
                    "MsCoreAppCategoryService") { providerName: String ->
                initMsCoreApkVersion()
                refreshProvider(providerName)
                // AppCategoryProvider is used directly as the instance rather than through
                // getInstance. The proxy takes its interfaces from its runtime class.
                val impl = AppCategoryProvider
                impl.initService(context, getService(providerName))
                Proxy.newProxyInstance(impl::class.java.classLoader,
                        impl::class.java.interfaces,
                        ApiInvocationHandler(impl)) as MsCoreAppCategoryService
            }

    /**
     * Guarantees initialize has run before any provider is refreshed, whichever path reaches it
     * first.
     */
    override fun refreshProvider(provider: String) {
        ensureInit()
        super.refreshProvider(provider)
    }

    /**
     * Returns the current [Application] via reflection.
     */
    private fun currentApplication(): Application {
        try {
            // Calls ActivityThread.currentActivityThread().getApplication() by reflection, because
            // no Context may be at hand yet.
            val activityThread = Class.forName("android.app.ActivityThread")
            val activityThreadInstance = activityThread.getMethod("currentActivityThread").invoke(null)
            val application = activityThread.getMethod("getApplication").invoke(activityThreadInstance)
            if (application == null) {
                // This NullPointerException is itself an Exception, so the catch below logs it and
                // throws a new one with the same message.
                throw NullPointerException("u should call MsCoreManager.initialize in application attachBaseContext firstly")
            }
            return application as Application
        } catch (e: Exception) {
            // Reflection failures and a null application end the same way: the cause is logged,
            // and callers only see a NullPointerException.
            LogFacade.logThrowable(TAG, e)
            throw NullPointerException("u should call MsCoreManager.initialize in application attachBaseContext firstly")
        }
    }

    private fun registerProviders() {
        // Each provider authority is mapped to the SkyRanger class that serves it.
        ServiceClassRegistry.registerClass("com.solmevia.mscoreservice.InitRemoteProvider", InitMsCoreSkyRanger::class.java)
        ServiceClassRegistry.registerClass("com.solmevia.mscoreservice.RemoteProvider", MsCoreDefaultSkyRanger::class.java)
    }

    private fun ensureInit() {
        // This unlocked check only skips the call; initialize checks again under its lock, so
        // concurrent callers still run setup once.
        if (!initialized) {
            LogFacade.info(TAG, "sureInit")
            initialize(currentApplication())
        }
    }
}
