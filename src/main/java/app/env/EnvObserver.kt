/*
 * Resolves the environment name: a non-empty Settings.Secure value wins, then a non-empty system
 * property read through the probe, otherwise prod; the observer class itself adds no callbacks.
 */
package app.env

import android.database.ContentObserver
import android.provider.Settings
import android.text.TextUtils
import com.solmevia.transfer.App
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.info

class EnvObserver protected constructor() : ContentObserver(null) {

    companion object {
        const val KEY_ENV = "sky_ota_env"
        private const val KEY_DEBUG_ENV = "debug.solmevia.env"

        // 依次读取 Settings 和系统属性中的环境，都没有时默认 prod
        fun getCurrentEnv(): String {
            // Needs the App instance to exist before the first call.
            val resolver = App.instance().contentResolver
            val envFromSettings = Settings.Secure.getString(resolver, KEY_ENV)
            if (!TextUtils.isEmpty(envFromSettings)) {
                info("SettingsObserver", "getCurrentEnv envFromSettings=$envFromSettings")
                return envFromSettings
            }

            // With an empty default, an unset property is handled like an empty one and falls
            // through to prod; the null check covers a probe that returns null.
            val envFromProp = AppFeatures.probe.getSystemProperty(KEY_DEBUG_ENV, "")
            if (envFromProp != null && !TextUtils.isEmpty(envFromProp)) {
                info("SettingsObserver", "getCurrentEnv $KEY_DEBUG_ENV=$envFromProp")
                return envFromProp
            }

            info("SettingsObserver", "getCurrentEnv default prod")
            return "prod"
        }
    }
}
