package app.log

import android.util.Log

/**
 * Where DefaultLogHandler gets its writer; by default lines go to logcat, a null tag as "NO_TAG".
 */
class LogRegistry {
    var writerFactory: WriterFactory = WriterFactory {
        object : LogWriter {
            override fun write(feature: Int, priority: Int, tag: String?, message: String) {
                Log.println(priority, tag ?: "NO_TAG", message)
            }
        }
    }

    fun interface WriterFactory {
        fun createWriter(): LogWriter
    }

    companion object {
        val instance = LogRegistry()
    }
}
