/*
 * Fetches remote configuration in the background, but only when a debug system property allows it.
 * getNetCfg launches an IO coroutine that reads the property and calls doGetCfg only when the
 * value is "true". doGetCfg fills query parameters and form fields from app config and build and
 * device properties, signs both, and posts them through the service from CfgNet. Any exception in
 * that coroutine is caught and printed, so the caller never sees a failure.
 */
package com.solmevia.transfer.net.cfg

import android.os.Build
import com.solmevia.android.sdk.track.SkyTracker
import com.solmevia.transfer.net.cfg.bean.CfgBaseResponse
import com.solmevia.transfer.utils.AppConfig
import com.solmevia.transfer.utils.AppFeatures
import app.signing.DigestUtils
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MngCfg {

    companion object {
        private val TAG = "MngCfg"
        private suspend fun doGetCfg() {
            // The timestamp is taken in milliseconds at call time, so each call signs different
            // input.
            val requestParam: MutableMap<String, String> = mutableMapOf()
            requestParam["app_id"] = AppConfig.getAppId()
            requestParam["timestamp"] = "${System.currentTimeMillis()}"
            requestParam["hash_type"] = "sha256"
            requestParam["region"] = "CN"
            requestParam["lang"] = "zh"
            val requestBody: MutableMap<String, String> = mutableMapOf()
            requestBody["oemkey"] = AppFeatures.probe.getSystemPropertyOrEmpty("ro.oem.key1", "")
            requestBody["sdk_version"] = "${Build.VERSION.SDK_INT}"
            requestBody["device_id"] = "${SkyTracker.get().deviceId}"
            requestBody["type"] = "PHONE"
            requestBody["package_info"] = "[\"com.solmevia.transfer:1002008:0\"]"
            requestBody["rom_version"] = AppFeatures.probe.getSystemPropertyOrEmpty("ro.build.solmevia_version", Build.DISPLAY)
            requestBody["model"] = Build.MODEL
            signRequest(requestParam, requestBody)

            Logger2.info(TAG, "doGetCfg begin")

            val response: CfgBaseResponse = CfgNet.createService(CfgService::class.java).fetchConfig(requestParam, requestBody)

        }

        /**
         * Returns at once, because the work runs on a global IO coroutine that is not cancelled
         * with the caller.
         */
        fun getNetCfg() {
            GlobalScope.launch (Dispatchers.IO) {
                try {
                    val testCfg = AppFeatures.probe.getSystemProperty("debug.skytransfer.test.cfg", "")
                    if (testCfg == "true") {
                        doGetCfg()
                    } else {
                        Logger2.info(TAG, "debug prop false, no get cfg")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // Hash of method, path, all parameters sorted by key, and the app secret.
        private fun signRequest(requestParam: Map<String, String>, requestBody: Map<String, String>): String {
            // For params {b=2, a=1} and an empty body, this builds
            // "POST/api/1/iot/server/third_config?a=1&b=2" before the secret is appended. A body
            // key equal to a param key overwrites it, because the body is added second, and keys
            // sort in natural String order.
            var sb = "POST" + "/api/1/iot/server/third_config" + "?"
            val combinedMap = mutableMapOf<String, String>()
            combinedMap.putAll(requestParam)
            combinedMap.putAll(requestBody)
            val sortMap = combinedMap.toSortedMap()
            sortMap.forEach { (key, value) ->
                sb += "$key=$value&"
            }
            // Drops the trailing '&', or drops the '?' when both maps are empty.
            sb = sb.substring(0, sb.length - 1)
            sb += AppConfig.getSecret()
            return DigestUtils.sha256Hex(sb)
        }
    }
}
