/*
 * Before each write, dispatch asks isLoggable; write gets the finished, non-empty message.
 */
package app.log

interface LogHandler {
    fun isLoggable(priority: Int, tag: String?): Boolean
    fun write(feature: Int, priority: Int, tag: String?, formattedMessage: String)
}
