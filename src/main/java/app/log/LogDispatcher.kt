/*
 * Turns each Logger2 call into an android.util.Log priority and a formatted message, then
 * dispatch, under this instance's lock, appends any throwable's stack trace, replaces an empty
 * result with a placeholder, runs checkWriteConfig, and hands the text to every handler that
 * reports the priority loggable. The handler list starts empty and gets a DefaultLogHandler on the
 * first dispatch.
 */
package app.log

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

class LogDispatcher : Logger2 {

    private var count: Long = 0L
    private var enabled: Boolean = false
    private var limit: Long = 0L

    /**
     * A copy-on-write list lets dispatch iterate while ensureHandlers adds a handler, without a
     * ConcurrentModificationException.
     */
    private val handlers: MutableList<LogHandler> = CopyOnWriteArrayList()

    override fun info(feature: Int, tag: String, message: String, vararg args: Any?) =
        log(feature, Log.INFO, tag, null, message, *args)

    /**
     * The debug string is passed with no args, so format2 returns it untouched.
     */
    override fun dump(feature: Int, tag: String, msg: Any?) =
        log(feature, Log.DEBUG, tag, null, LogUtils.toDebugString(msg))

    override fun errorWithThrowable(feature: Int, tag: String, throwable: Throwable?, message: String, vararg args: Any?) =
        log(feature, Log.ERROR, tag, throwable, message, *args)

    override fun debug(feature: Int, tag: String, message: String, vararg args: Any?) =
        log(feature, Log.DEBUG, tag, null, message, *args)

    override fun verbose(feature: Int, tag: String, message: String, vararg args: Any?) =
        log(feature, Log.VERBOSE, tag, null, message, *args)

    /**
     * The lone null becomes a one-element args array, so format2 does call String.format, which
     * leaves "error msg" as is because it has no specifiers; dispatch then appends the stack
     * trace.
     */
    override fun logThrowable(feature: Int, tag: String, throwable: Throwable) =
        log(feature, Log.ERROR, tag, throwable, "error msg", null)

    override fun warn(feature: Int, tag: String, message: String, vararg args: Any?) =
        log(feature, Log.WARN, tag, null, message, *args)

    /**
     * With no args the text is returned as is, so a plain message containing a literal % cannot
     * fail formatting; for example, format2("n=%d", 5) gives "n=5".
     */
    fun format2(str: String, vararg args: Any?): String =
        if (args.isEmpty()) str else String.format(str, *args)

    @Synchronized
    fun dispatch(feature: Int, priority: Int, tag: String?, message: String?, throwable: Throwable?) {
        // This has to run first so at least the default handler exists before the loop below.
        ensureHandlers()

        var msg: String? = message
        // For example, message "x" with a throwable becomes "x", a line separator, then the trace;
        // if the trace is empty because an UnknownHostException is in the cause chain, only the
        // separator is added.
        if (throwable != null && msg != null) {
            msg += System.lineSeparator() + LogUtils.stackTraceToString(throwable)
        }
        if (throwable != null && msg == null) {
            msg = LogUtils.stackTraceToString(throwable)
        }
        // This guarantees a non-empty, non-null msg, which is what allows msg!! below.
        if (LogUtils.isNullOrEmpty(msg)) {
            msg = "Empty/NULL log message"
        }
        checkWriteConfig(feature, priority, tag, msg)
        for (handler in handlers) {
            if (handler.isLoggable(priority, tag)) {
                handler.write(feature, priority, tag, msg!!)
            }
        }
    }

    fun log(feature: Int, priority: Int, tag: String?, throwable: Throwable?, msg: String, vararg args: Any?) {
        dispatch(feature, priority, tag, format2(msg, *args), throwable)
    }

    /**
     * The check outside the lock skips locking once a handler exists, and the recheck inside stops
     * two threads from both adding a default handler.
     */
    fun ensureHandlers() {
        if (handlers.isEmpty()) {
            synchronized(this) {
                if (handlers.isEmpty()) {
                    handlers.add(DefaultLogHandler())
                }
            }
        }
    }

    /**
     * This runs before any handler and does nothing unless enabled is true, the message is
     * non-empty and count is at most limit.
     */
    fun checkWriteConfig(feature: Int, priority: Int, tag: String?, message: String?) {
        if (enabled) {
            if (!LogUtils.isNullOrEmpty(message) && count <= limit) {
                // The write config is never assigned, so every priority fails here.
                when (priority) {
                    else -> throw UninitializedPropertyAccessException(
                        "lateinit property logWriteConfig has not been initialized"
                    )
                }
            }
        }
    }
}
