package com.solmevia.transfer.utils

import android.os.Build

object SystemVersionUtil {
    /**
     * The build's display version, e.g. "NOH-AN00 2.0.0.168(C00E160R6P2)".
     */
    @JvmStatic
    fun getVersionName(): String = Build.DISPLAY

    /**
     * HarmonyOS tells its OS brand through com.huawei.system.BuildEx.getOsBrand().
     */
    @JvmStatic
    fun isHarmonyOs(): Boolean = try {
        "harmony".equals(Class.forName("com.huawei.system.BuildEx").getMethod("getOsBrand").invoke(null) as? String, true)
    } catch (e: Exception) {
        false
    }
}
