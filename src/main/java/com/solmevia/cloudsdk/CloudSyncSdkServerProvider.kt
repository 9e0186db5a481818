/*
 * Content provider that runs SkyRanger's provider setup but logs any startup exception instead of
 * letting it crash the process.
 */
package com.solmevia.cloudsdk

import android.util.Log
import com.solmevia.skyranger.core.provider.SkyRangerProvider
import app.log.LogUtils

class CloudSyncSdkServerProvider : SkyRangerProvider() {
    override fun onCreate(): Boolean {
        return try {
            super.onCreate()
        } catch (e: Exception) {
            Log.w("CloudSyncSdkServerProvider", "${LogUtils.stackTraceToString(e)}")
            // False reports to the system that the provider did not start.
            false
        }
    }

}
