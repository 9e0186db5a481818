/*
 * Sends the app's log calls to Android logcat, to LogFacade, and optionally to XLog files. Each
 * level method first runs the text through maskSensitive and adds "SkyT-" to the tag. It then
 * writes to one console sink and, when fileLogEnabled is set, writes a second copy to XLog with a
 * pid-tid_tag prefix. init has to run before file output can start, because it configures XLog and
 * only then sets fileLogEnabled. The short aliases and top-level functions at the end all forward
 * to these methods.
 */
package com.solmevia.transfer.utils

import android.content.Context
import android.os.Environment
import android.os.Process
import android.util.Log
import app.log.LogFacade
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.XLog
import com.elvishew.xlog.flattener.ClassicFlattener
import com.elvishew.xlog.formatter.border.DefaultBorderFormatter
import com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter
import com.elvishew.xlog.formatter.message.throwable.DefaultThrowableFormatter
import com.elvishew.xlog.formatter.stacktrace.DefaultStackTraceFormatter
import com.elvishew.xlog.formatter.thread.DefaultThreadFormatter
import com.elvishew.xlog.printer.AndroidPrinter
import com.elvishew.xlog.printer.ConsolePrinter
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator
import java.io.File

/**
 * Logs go to logcat (or LogFacade once AppFeatures.isReady()), and also to XLog when fileLogEnabled
 * is set. error, errorWithThrowable and warn ignore the per-level flags, and the error lines carry
 * the version prefix.
 */
object Logger2 {
    /**
     * Every level method checks this before writing to XLog. Within this object, only the last
     * line of init sets it to true.
     */
    @JvmField
    var fileLogEnabled = false

    /**
     * Being a val, it can only change here, and init checks it to decide whether to set up XLog at
     * all.
     */
    @JvmField
    val xLogEnabled = false

    /**
     * When one of these three switches is false, verbose, debug or info returns at once, without
     * masking or writing anything.
     */
    @JvmField
    var verboseEnabled = true

    @JvmField
    var debugEnabled = true

    @JvmField
    var infoEnabled = true

    /**
     * Added with three underscores before every error message, both on logcat and in the XLog
     * line.
     */
    @JvmField
    val version = "1.2.8_2023-10-23_16"

    @JvmStatic
    fun debug(inTAG: String, logContent: String) {
        if (debugEnabled) {
            val s = maskSensitive(logContent)
            // isReady is checked on every call, so output moves from logcat to LogFacade as soon
            // as it reports ready.
            if (AppFeatures.isReady()) {
                LogFacade.debug("SkyT-" + inTAG, s)
            } else {
                Log.d("SkyT-" + inTAG, s)
            }
            if (fileLogEnabled) {
                XLog.d(pid.toString() + "-" + tid + "_" + inTAG + "," + s)
            }
        }
    }

    /**
     * Unlike debug, info and verbose, this writes straight to Log.e even when
     * AppFeatures.isReady(), so error messages never go through LogFacade.
     */
    @JvmStatic
    fun error(inTAG: String, logContent: String) {
        val s = maskSensitive(logContent)
        Log.e("SkyT-" + inTAG, "${version}___$s")
        if (fileLogEnabled) {
            XLog.e(pid.toString() + "-" + tid + "_" + inTAG + "," + version + "___" + s)
        }
    }

    @JvmStatic
    fun errorWithThrowable(inTAG: String, logContent: String, exception: Throwable) {
        val s = maskSensitive(logContent)
        Log.e("SkyT-" + inTAG, "${version}___$s", exception)
        if (fileLogEnabled) {
            XLog.e(pid.toString() + "-" + tid + "_" + inTAG + "," + version + "___" + s, exception)
        }
    }

    @JvmStatic
    fun info(inTAG: String, logContent: String) {
        if (infoEnabled) {
            val s = maskSensitive(logContent)
            if (AppFeatures.isReady()) {
                LogFacade.info("SkyT-" + inTAG, s)
            } else {
                Log.i("SkyT-" + inTAG, s)
            }
            if (fileLogEnabled) {
                XLog.i(pid.toString() + "-" + tid + "_" + inTAG + "," + s)
            }
        }
    }

    @JvmStatic
    fun verbose(inTAG: String, logContent: String) {
        if (verboseEnabled) {
            val s = maskSensitive(logContent)
            if (AppFeatures.isReady()) {
                LogFacade.verbose("SkyT-" + inTAG, s)
            } else {
                Log.v("SkyT-" + inTAG, s)
            }
            if (fileLogEnabled) {
                // This is the only level whose file line puts a space after the comma.
                XLog.v(pid.toString() + "-" + tid + "_" + inTAG + ", " + s)
            }
        }
    }

    /**
     * Like error, this always uses Log.w rather than LogFacade, but it adds no version prefix.
     */
    @JvmStatic
    fun warn(inTAG: String, logContent: String) {
        val s = maskSensitive(logContent)
        Log.w("SkyT-" + inTAG, s)
        if (fileLogEnabled) {
            XLog.w(pid.toString() + "-" + tid + "_" + inTAG + "," + s)
        }
    }

    /**
     * d, i, w, e and log are plain aliases, and log is the info level under another name.
     */
    @JvmStatic
    fun d(tag: String, msg: String) = debug(tag, msg)

    @JvmStatic
    fun i(tag: String, msg: String) = info(tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String) = info(tag, msg)

    @JvmStatic
    fun w(tag: String, msg: String) = warn(tag, msg)

    @JvmStatic
    fun e(tag: String, msg: String) = error(tag, msg)

    /**
     * e and exception, when given a nullable Throwable, both forward to error(tag, msg, t).
     */
    @JvmStatic
    fun e(tag: String, msg: String, t: Throwable?) = error(tag, msg, t)

    @JvmStatic
    fun exception(tag: String, msg: String, t: Throwable?) = error(tag, msg, t)

    /**
     * A null throwable falls back to the two-argument error. Otherwise Log.e also receives the
     * throwable and prints its stack trace.
     */
    @JvmStatic
    fun error(tag: String, msg: String, t: Throwable?) =
        if (t == null) error(tag, msg) else errorWithThrowable(tag, msg, t)

    /**
     * pid and tid are read on every access, so each file line carries the id of the thread that
     * logged it.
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
     * LogFacade.init(60002) is attempted on every call, and failures are swallowed. Because xLogEnabled
     * is a constant false, init always returns after it and fileLogEnabled stays false.
     */
    fun init(context: Context? = null) {
        try {
            LogFacade.init(60002)
        } catch (ignore: Exception) {
        }
        if (!xLogEnabled) {
            Log.i("SkyT-_logT", "no need XLog")
            return
        }
        var config: LogConfiguration?
        config = LogConfiguration.Builder().apply {
            try {
                logLevel(Int.MIN_VALUE)  //开启所有log
                        .tag("SkyT-X")
                        .borderFormatter(DefaultBorderFormatter())
                        .throwableFormatter(DefaultThrowableFormatter())
                        .jsonFormatter(DefaultJsonFormatter())
                        .threadFormatter(DefaultThreadFormatter())
                        .stackTraceFormatter(DefaultStackTraceFormatter())
            } catch (ignore: Exception) {
            }
        }.build()
        val androidPrinter = AndroidPrinter(true)
        val defaultPrinter = ConsolePrinter()
        // getExternalFilesDir can return null when shared storage is unavailable; the log then
        // goes to the same folder as without a context.
        val dir = context?.getExternalFilesDir("zSkyTransferLog")?.absolutePath ?: run {
            val externalStorageDirectory = Environment.getExternalStorageDirectory()
            externalStorageDirectory.absolutePath + File.separator + "zSkyTransferLog"
        }
        val filePrinterBuilder = FilePrinter.Builder(dir)
        try {
            filePrinterBuilder
                    .fileNameGenerator(DateFileNameGenerator())
                    .backupStrategy(FileSizeBackupStrategy(1024L * 1024))
                    .cleanStrategy(FileLastModifiedCleanStrategy(3600L * 1000 * 24 * 30))
                    .flattener(ClassicFlattener())
        } catch (ignore: Exception) {
        }
        val filePrinter = filePrinterBuilder.build()
        XLog.init(config, filePrinter)
        // Set only after XLog.init has the printer, so no file write happens before registration.
        fileLogEnabled = true
    }
}

/**
 * The receiver string is the tag, so "Net".e("x") is the same as Logger2.error("Net", "x").
 */
fun String.e(msg: String) = Logger2.error(this, msg)
fun String.i(msg: String) = Logger2.info(this, msg)
fun String.w(msg: String) = Logger2.warn(this, msg)
fun info(tag: String, msg: String) = Logger2.info(tag, msg)
fun logDebug(tag: String, msg: String) = Logger2.debug(tag, msg)
fun logInfo(tag: String, msg: String) = Logger2.info(tag, msg)
/**
 * With the default null throwable, this logs through the two-argument error.
 */
fun logError(tag: String, msg: String, t: Throwable? = null) = Logger2.error(tag, msg, t)
