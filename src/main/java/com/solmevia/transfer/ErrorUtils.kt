/*
 * Turns a success value or a thrown error into the list shape sent back over a channel.
 */
package com.solmevia.transfer

import android.util.Log

fun wrapException(e: Throwable) = errorToList(e)

fun wrapResult(o: Any?) = resultToList(o)

fun errorToList(exception: Throwable): List<Any?> {
    return when (exception) {
        is FlutterError -> {
            listOf(exception.code, exception.message, exception.details)
        }
        else -> {
            // Other exceptions fill the same three slots: simple class name, toString text, then
            // cause plus stack trace.
            listOf<Any?>(
                exception.javaClass.getSimpleName(),
                exception.toString(),
                "Cause: ${exception.cause}, Stacktrace: ${Log.getStackTraceString(exception)}"
            )
        }
    }
}

fun resultToList(result: Any?) = listOf(result)
