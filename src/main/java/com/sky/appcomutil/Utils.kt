/*
 * Obtains the process Application without a Context by reflecting on android.app.ActivityThread.
 * The current thread object is read from the static field first, or from the static method when
 * that gives null, and getApplication is then invoked on it. appLazy resolves the Application once
 * and getApp reuses it.
 */
package com.sky.appcomutil

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log

@SuppressLint("PrivateApi", "DiscouragedPrivateApi")
internal object Utils {
    val activityThread: Any?
        get() = activityThreadFromField ?: activityThreadFromMethod

    private val activityThreadFromField: Any?
        get() {
            try {
                val cls = Class.forName("android.app.ActivityThread")
                val currentActivityThread = cls.getDeclaredField("sCurrentActivityThread")
                currentActivityThread.isAccessible = true
                return currentActivityThread.get(null)
            } catch (e: Exception) {
                Log.e("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticField: " + e.message)
            }

            return null
        }

    private val activityThreadFromMethod: Any?
        get() {
            try {
                val cls = Class.forName("android.app.ActivityThread")
                val currentActivityThread = cls.getMethod("currentActivityThread")
                return currentActivityThread.invoke(null)
            } catch (e: Exception) {
                Log.e("UtilsActivityLifecycle", "getActivityThreadInActivityThreadStaticMethod: " + e.message)
            }

            return null
        }

    private val appLazy: Lazy<Application> = lazy {
        // When the lookup fails, getApp throws, and because the lazy holds no value after an
        // exception, the next call tries again.
        getApplicationReflectively() ?: throw NullPointerException("reflect failed.")
    }

    fun getApp(): Application = appLazy.value

    private fun getApplicationReflectively(): Application? {
        try {
            val cls = Class.forName("android.app.ActivityThread")
            val activity = this.activityThread
            if (activity == null) {
                return null
            }
            val app = cls.getMethod("getApplication").invoke(activity)
            if (app == null) {
                return null
            }
            return app as Application
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
