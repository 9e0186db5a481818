/*
 * Static, Java-callable entry points that forward to one Logger2, a LogDispatcher by default,
 * passing logLevel as the feature argument. logLevel is 0 until init sets it, and only the first
 * init call counts.
 */
package app.log

import android.annotation.SuppressLint
import android.net.Uri

@SuppressLint("StaticFieldLeak")
object LogFacade {
    val configUri: Uri = Uri.parse("content://logconfig.example/log_write_config")

    private var initialized = false
    private var logLevel = 0
    var logger: Logger2 = LogDispatcher()
        private set

    @JvmStatic
    fun dump(tag: String, msg: Any?) = logger.dump(logLevel, tag, msg)

    @JvmStatic
    fun debug(tag: String, message: String, vararg args: Any?) =
        logger.debug(logLevel, tag, message, *args)

    @JvmStatic
    fun error(tag: String, message: String, vararg args: Any?) =
        logger.errorWithThrowable(logLevel, tag, null, message, *args)

    @JvmStatic
    fun logThrowable(tag: String, throwable: Throwable) =
        logger.logThrowable(logLevel, tag, throwable)

    @JvmStatic
    fun errorWithThrowable(tag: String, throwable: Throwable?, message: String, vararg args: Any?) =
        logger.errorWithThrowable(logLevel, tag, throwable, message, *args)

    @JvmStatic
    fun info(tag: String, message: String, vararg args: Any?) =
        logger.info(logLevel, tag, message, *args)

    @JvmStatic
    fun init(featureLevel: Int) {
        // The check outside the lock avoids locking after setup, and the recheck inside lets only
        // one caller set the level; for example, init(3) followed by init(5) leaves logLevel at 3.
        if (!initialized) {
            synchronized(LogFacade::class.java) {
                if (!initialized) {
                    logLevel = featureLevel
                    initialized = true
                }
            }
        }
    }

    @JvmStatic
    fun verbose(tag: String, message: String, vararg args: Any?) =
        logger.verbose(logLevel, tag, message, *args)

    @JvmStatic
    fun warn(tag: String, message: String, vararg args: Any?) =
        logger.warn(logLevel, tag, message, *args)
}
