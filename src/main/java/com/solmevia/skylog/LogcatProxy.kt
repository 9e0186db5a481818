/*
 * Routes a log line either to the platform logcat or, through reflection, to a native method on
 * Nlog that also takes a feature number. The reflected method is looked up once, lazily, and stays
 * null if the lookup fails.
 */
package com.solmevia.skylog

import android.os.Build
import android.util.Log
import com.solmevia.util.Nlog

object LogcatProxy {

    val nLogFeaturePrintln by lazy {
        try {
            Nlog::class.java.getMethod(
                "println_with_feature_native",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java
            )
        } catch (e: ReflectiveOperationException) {
            null
        }
    }

    fun printlnWithFeature(priority: Int, tag: String, msg: String, feature: Int) {
        // 仅 NIO / DFQ 品牌且存在原生方法时走带 feature 的日志接口
        if (nLogFeaturePrintln == null || (!"NIO".equals(Build.BRAND, ignoreCase = true) && !"DFQ".equals(
                Build.BRAND,
                ignoreCase = true
            ))
        ) {
            Log.println(priority, tag, msg)
        } else {
            val initFlags = 0
            // This is called with a null receiver, which reflection accepts only for a static
            // method; flags are always passed as 0.
            nLogFeaturePrintln?.invoke(null, initFlags, priority, feature, tag, msg)
        }
    }
}
