package launchutil

import android.util.Log

/**
 * Holds the logger the launch framework writes to; logcat until setLogger replaces it.
 */
object LogManager {
    interface Logger {
        fun log(tag: String, msg: String)
        fun warn(tag: String, msg: String)
        fun logError(tag: String, msg: String, e: Throwable?)
    }

    @Volatile
    var logger: Logger = object : Logger {
        override fun log(tag: String, msg: String) { Log.i(tag, msg) }
        override fun warn(tag: String, msg: String) { Log.w(tag, msg) }
        override fun logError(tag: String, msg: String, e: Throwable?) { Log.e(tag, msg, e) }
    }
        private set

    fun setLogger(logger: Logger) {
        this.logger = logger
    }
}

fun warn(tag: String, msg: String) = LogManager.logger.warn(tag, msg)
