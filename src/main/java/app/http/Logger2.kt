/*
 * Logging contract: a debug line, and an error carrying a Throwable.
 */
package app.http

interface Logger2 {
    fun debug(tag: String, msg: String)
    fun error(tag: String, msg: String, throwable: Throwable)
}
