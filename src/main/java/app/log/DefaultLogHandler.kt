/*
 * Passes each message unchanged to a writer created once per instance from LogRegistry's factory,
 * and isLoggable ignores priority and tag, returning the enabled flag, which starts true.
 */
package app.log

open class DefaultLogHandler : LogHandler {
    private val printer: LogWriter = LogRegistry.instance.writerFactory.createWriter()
    private var enabled = true

    override fun write(feature: Int, priority: Int, tag: String?, formattedMessage: String) {
        printer.write(feature, priority, tag, formattedMessage)
    }

    override fun isLoggable(priority: Int, tag: String?): Boolean {
        return enabled
    }
}
