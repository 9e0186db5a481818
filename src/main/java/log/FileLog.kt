package log

import java.io.File

/**
 * How a file of the transfer is named in log lines.
 */
object FileLog {
    fun path(path: String?): String = path.toString()

    fun file(file: File): String = path(file.absolutePath)
}
