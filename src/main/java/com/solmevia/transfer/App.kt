package com.solmevia.transfer

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import app.event.ForegroundEvent
import app.transfer.activity.StartActivityDelegate
import com.solmevia.android.sdk.track.providers.ConfigurationProvider
import com.solmevia.mscoreclientsdk.MsCoreManager
import com.solmevia.skylaunch.core.LaunchCoreManager
import com.solmevia.transfer.datastore.SettingsDS
import com.solmevia.transfer.datastore.settingsDS
import com.solmevia.transfer.guard.GuardState
import com.solmevia.transfer.plugin.NativeCallFlutterPlugins
import com.solmevia.transfer.statistics.DtCollectUtl
import com.solmevia.transfer.utils.Logger2
import org.greenrobot.eventbus.EventBus
import java.util.UUID

/**
 * The app's Application: starts the MsCore client, clears the guard's keep-alive flag, keeps the
 * device's "uuid" setting and posts ForegroundEvent when the app comes to or leaves the front.
 */
class App : Application() {
    /** Sends messages to Flutter; set by MainActivity once the engine is up. */
    var nativePlugin: NativeCallFlutterPlugins? = null

    /** Opens system setting pages for the current activity; set by MainActivity. */
    internal var nativeBridge: StartActivityDelegate? = null

    /** Whether the tracking SDK may send its queued events now. */
    var isDataUploadEnabled: Boolean
        get() = ConfigurationProvider.core().isDataUploadEnabled
        set(value) = ConfigurationProvider.core().setDataUploadEnabled(value)

    /** The device's temperature in degrees Celsius, as the battery reports it. */
    val shellTemperature: Int
        get() {
            val battery = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            return (battery?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10
        }

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    private var startedActivities = 0

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        current = this
        MsCoreManager.initialize(this)
    }

    override fun onCreate() {
        super.onCreate()
        current = this
        LaunchCoreManager.instance.init(this)
        GuardState.isKeepAliveEnabled = false
        if (SettingsDS.getString("uuid").isEmpty()) {
            SettingsDS.putData("uuid", UUID.randomUUID().toString())
        }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                if (startedActivities++ == 0) EventBus.getDefault().post(ForegroundEvent(true))
            }

            override fun onActivityStopped(activity: Activity) {
                if (--startedActivities == 0) EventBus.getDefault().post(ForegroundEvent(false))
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun getSettingsDS(): DataStore<Preferences> = settingsDS

    fun postToast(text: String, duration: Int) {
        mainHandler.post { Toast.makeText(this, text, duration).show() }
    }

    fun initWhenAgreePrivacy() {
        isDataUploadEnabled = true
        DtCollectUtl.start(this)
    }

    companion object {
        private lateinit var current: App

        val INSTANCE: App get() = current
        val context: App get() = current
        val app: App @JvmName("app") get() = current
        val instance: App @JvmName("instanceOf") get() = current

        @JvmStatic
        fun instance(): App = current

        @JvmStatic
        fun getInstance(): App = current

        @JvmStatic
        fun getApp(): App = current

        @JvmStatic
        val isDebugBuild: Boolean
            get() = (current.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        @JvmStatic
        fun setPrivacyChecked(checked: Boolean) {
            SettingsDS.putData(PRIVACY_CHECKED, checked)
            ConfigurationProvider.core().isDataCollectionEnabled = checked
        }

        @JvmStatic
        fun logVersionInfo() {
            val info = current.packageManager.getPackageInfo(current.packageName, 0)
            Logger2.info("App", "version ${info.versionName} (${info.longVersionCode})")
        }

        private const val PRIVACY_CHECKED = "privacy_checked"
    }
}
