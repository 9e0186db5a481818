/*
 * Helpers behind the dispatcher: null checks, comparing character sequences, turning throwables
 * into stack-trace text, and rendering values, including arrays, for dumps.
 */
package app.log

import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException

object LogUtils {

    fun <T : Any> requireNonNull(obj: T?): T {
        return obj ?: throw NullPointerException()
    }

    fun contentEquals(cs1: CharSequence?, cs2: CharSequence?): Boolean {
        if (cs1 === cs2) {
            return true
        }
        if (cs1 == null || cs2 == null || cs1.length != cs2.length) {
            return false
        }
        // Two Strings use equals, and other sequences are compared char by char after the length
        // check, so StringBuilder("ab") and "ab" match.
        return if (cs1 is String && cs2 is String) {
            cs1 == cs2
        } else {
            for (i in 0 until cs1.length) {
                if (cs1[i] != cs2[i]) return false
            }
            true
        }
    }

    fun stackTraceToString(tr: Throwable?): String {
        if (tr == null) {
            return ""
        }

        // If any throwable in the cause chain is an UnknownHostException, the result is an empty
        // string, so no trace is logged for it.
        var t: Throwable? = tr
        while (t != null) {
            if (t is UnknownHostException) {
                return ""
            }
            t = t.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        tr.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    fun isNullOrEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty()

    fun toDebugString(obj: Any?): String {
        if (obj == null) {
            return "null"
        }
        // Non-arrays use toString, primitive arrays give text such as "[1, 2]" for intArrayOf(1,
        // 2), and object arrays render nested arrays element by element.
        if (!obj.javaClass.isArray) {
            return obj.toString()
        }
        return when (obj) {
            is BooleanArray -> obj.contentToString()
            is ByteArray -> obj.contentToString()
            is CharArray -> obj.contentToString()
            is ShortArray -> obj.contentToString()
            is IntArray -> obj.contentToString()
            is LongArray -> obj.contentToString()
            is FloatArray -> obj.contentToString()
            is DoubleArray -> obj.contentToString()
            is Array<*> -> obj.contentDeepToString()
            else -> "Couldn't find a correct type for the object"
        }
    }
}
