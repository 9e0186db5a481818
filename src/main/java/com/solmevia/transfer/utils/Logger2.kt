package com.solmevia.transfer.utils

import android.content.Context
import android.os.Environment
import android.os.Process
import android.util.Log
import java.io.File

/**
 * Logs go to logcat (or y9.h_2 once AppFeatures.isReady()), and also to x3.e_2 when fileLogEnabled
 * is set. error, errorWithThrowable and warn ignore the per-level flags, and the error lines carry
 * the version prefix.
 */
object Logger2 {
    @JvmField
    var fileLogEnabled = false

    @JvmField
    val xLogEnabled = false

    @JvmField
    var verboseEnabled = true

    @JvmField
    var debugEnabled = true

    @JvmField
    var infoEnabled = true

    @JvmField
    val version = "1.2.8_2023-10-23_16"

    @JvmStatic
    fun debug(inTAG: String, logContent: String) {
        if (debugEnabled) {
            // Masking runs before either sink, so logcat and file get identical text.
            val s = maskSensitive(logContent)
            if (AppFeatures.isReady()) {
                y9.h_2.b("SkyT-" + inTAG, s)
            } else {
                Log.d("SkyT-" + inTAG, s)
            }
            if (fileLogEnabled) {
                x3.e_2.b(pid.toString() + "-" + tid + "_" + inTAG + "," + s)
            }
        }
    }

    @JvmStatic
    fun error(inTAG: String, logContent: String) {
        val s = maskSensitive(logContent)
        Log.e("SkyT-" + inTAG, "${version}___$s")
        if (fileLogEnabled) {
            x3.e_2.c(pid.toString() + "-" + tid + "_" + inTAG + "," + version + "___" + s)
        }
    }

    @JvmStatic
    fun errorWithThrowable(inTAG: String, logContent: String, exception: Throwable) {
        val s = maskSensitive(logContent)
        Log.e("SkyT-" + inTAG, "${version}___$s", exception)
        if (fileLogEnabled) {
            x3.e_2.d(pid.toString() + "-" + tid + "_" + inTAG + "," + version + "___" + s, exception)
        }
    }

    @JvmStatic
    fun info(inTAG: String, logContent: String) {
        if (infoEnabled) {
            val s = maskSensitive(logContent)
            if (AppFeatures.isReady()) {
                y9.h_2.f("SkyT-" + inTAG, s)
            } else {
                Log.i("SkyT-" + inTAG, s)
            }
            if (fileLogEnabled) {
                x3.e_2.e(pid.toString() + "-" + tid + "_" + inTAG + "," + s)
            }
        }
    }

    @JvmStatic
    fun verbose(inTAG: String, logContent: String) {
        if (verboseEnabled) {
            val s = maskSensitive(logContent)
            if (AppFeatures.isReady()) {
                y9.h_2.h("SkyT-" + inTAG, s)
            } else {
                Log.v("SkyT-" + inTAG, s)
            }
            if (fileLogEnabled) {
                x3.e_2.g(pid.toString() + "-" + tid + "_" + inTAG + ", " + s)
            }
        }
    }

    @JvmStatic
    fun warn(inTAG: String, logContent: String) {
        val s = maskSensitive(logContent)
        Log.w("SkyT-" + inTAG, s)
        if (fileLogEnabled) {
            x3.e_2.h(pid.toString() + "-" + tid + "_" + inTAG + "," + s)
        }
    }

    /**
     * Read on every access, so tid is the calling thread's id, not the first caller's.
     */
    val pid: Int
        get() = Process.myPid()

    val tid: Int
        get() = Process.myTid()

    /**
     * Hides LAN address prefixes and the https scheme in log text.
     */
    fun maskSensitive(content: String): String =
            content.replace("192.168", "***.***").replace("https://", "*****://")

    /**
     * y9.h_2.g(60002) is attempted on every call, and failures are swallowed. Because xLogEnabled
     * is a constant false, init always returns after it and fileLogEnabled stays false.
     */
    fun init(context: Context? = null) {
        try {
            y9.h_2.g(60002)
        } catch (ignore: Exception) {
        }
        if (!xLogEnabled) {
            Log.i("SkyT-_logT", "no need XLog")
            return
        }
        var config: x3.a_2?
        config = x3.a_2.a_3().apply {
            try {
                s(Int.MIN_VALUE)  //开启所有log
                        .u("SkyT-X")
                        .r(b4.a_2())
                        .x(e4.a_2())
                        .w(d4.a_2())
                        .v(g4.a_2())
                        .t(f4.a_2())
            } catch (ignore: Exception) {
            }
        }.p()
        val androidPrinter = l4.a_2(true)
        val defaultPrinter = l4.b_2()
        val dir = if (context != null) {
            // getExternalFilesDir can return null when shared storage is unavailable, and the !!
            // then throws.
            context.getExternalFilesDir("zSkyTransferLog")!!.absolutePath
        } else {
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            externalStorageDirectory.absolutePath + File.separator + "zSkyTransferLog"
        }
        val filePrinterBuilder = m4.a_2.b_2(dir)
        try {
            // 1024L * 1024 is 1,048,576 bytes. 3600L * 1000 * 24 * 30 is 2,592,000,000 ms (30
            // days), which exceeds Int range, hence the Long literals.
            filePrinterBuilder
                    .d(p4.b_2())
                    .a(n4.c_2(1024L * 1024))
                    .c(o4.b_2(3600L * 1000 * 24 * 30))
                    .f(y3.a_2())
        } catch (ignore: Exception) {
        }
        val filePrinter = filePrinterBuilder.b()
        x3.e_2.f(config, filePrinter)
        // Set only after x3.e_2.f has the printer, so no file write happens before registration.
        fileLogEnabled = true
    }
}
