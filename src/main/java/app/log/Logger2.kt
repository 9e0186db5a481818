/*
 * The logging contract that LogFacade calls and LogDispatcher implements; feature comes first, and
 * in LogDispatcher the message is used as a format pattern only when args are given.
 */
package app.log

interface Logger2 {
    fun info(feature: Int, tag: String, message: String, vararg args: Any?)
    fun dump(feature: Int, tag: String, msg: Any?)
    fun errorWithThrowable(feature: Int, tag: String, throwable: Throwable?, message: String, vararg args: Any?)
    fun debug(feature: Int, tag: String, message: String, vararg args: Any?)
    fun verbose(feature: Int, tag: String, message: String, vararg args: Any?)
    fun logThrowable(feature: Int, tag: String, throwable: Throwable)
    fun warn(feature: Int, tag: String, message: String, vararg args: Any?)
}
