/*
 * The destination that DefaultLogHandler creates through LogRegistry's factory and forwards each
 * message to.
 */
package app.log

interface LogWriter {
    fun write(feature: Int, priority: Int, tag: String?, message: String)
}
