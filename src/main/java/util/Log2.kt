package util

import launchutil.LogManager

/**
 * Launch-task logging through LogManager's logger.
 */
object Log2 {
    fun log(tag: String, msg: String) = LogManager.logger.log(tag, msg)

    fun logError(tag: String, msg: String, e: Throwable?) = LogManager.logger.logError(tag, msg, e)
}
