/*
 * A sink for a finished message with its feature and priority.
 */
package app.log

interface LogOutput {
    fun write(feature: Int, priority: Int, tag: String?, message: String)
}
