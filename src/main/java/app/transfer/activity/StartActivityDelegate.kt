/*
 * Opens the system Wi-Fi panel for a result and routes activity results back to callbacks.
 * openWifiPanel stores the callback under its request code before starting the panel. The host
 * activity must forward its results to onActivityResult, which passes the outcome to that callback
 * and removes it, while two other codes go to BiometricAuthHelper.
 */
package app.transfer.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.Settings
import app.biometric.BiometricAuthHelper
import app.state.StateManager
import com.solmevia.transfer.utils.Logger2

/**
 * 启动改变系统设置项的页面
 * 主要需求：开启Wifi面板
 */
internal class StartActivityDelegate(
    private val activity: Activity, private val mStateManger: StateManager
) {
    private val tag = "StartActivityDelegate"
    private val pendingCallbacks: MutableMap<Int, (Boolean) -> Unit> = mutableMapOf()


    /**
     * Request codes 2457 and 10087 go to BiometricAuthHelper; the three setting codes resolve a
     * callback stored by this class.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            2457,
            10087 -> {
                BiometricAuthHelper.handleResult(requestCode, resultCode, data)
            }

            REQUEST_WIFI_SETTING, REQUEST_CHANGE_CONNECT_COMMON, REQUEST_CHANGE_CONNECT_FALLBACK -> {
                val callback = pendingCallbacks[requestCode]
                // The callback receives true only for RESULT_OK, and a code with no stored
                // callback is simply cleared.
                callback?.invoke(resultCode == Activity.RESULT_OK)
                pendingCallbacks.remove(requestCode)
            }

            else -> {
                Logger2.i(tag, "onActivityResult noHandle, $requestCode, $resultCode")
            }
        }
    }


    fun openWifiPanel(callback:(Boolean) -> Unit) {
        // Settings.Panel exists only from API 29, so on older versions the callback is never
        // invoked.
        if (Build.VERSION.SDK_INT < 29) {
            return
        }
        pendingCallbacks[REQUEST_WIFI_SETTING] = callback
        val intent = Intent(Settings.Panel.ACTION_WIFI)
        activity.startActivityForResult(intent, REQUEST_WIFI_SETTING)
    }

    companion object {
        const val REQUEST_WIFI_SETTING = 10086
        const val REQUEST_CHANGE_CONNECT_COMMON = 10089
        const val REQUEST_CHANGE_CONNECT_FALLBACK = 10090
    }
}
