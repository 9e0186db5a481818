package com.solmevia.transfer.utils

import android.database.Cursor

/**
 * Reads a column by its name; a column the cursor lacks gives null.
 */
fun Cursor.getString(column: String): String? = getColumnIndex(column).let { if (it < 0) null else getString(it) }

fun Cursor.getLong(column: String): Long = getColumnIndex(column).let { if (it < 0) 0L else getLong(it) }

fun Cursor.getInt(column: String): Int = getColumnIndex(column).let { if (it < 0) 0 else getInt(it) }

object CursorUtil {
    @JvmStatic
    fun getString(cursor: Cursor, column: String): String? = cursor.getString(column)

    @JvmStatic
    fun getLong(cursor: Cursor, column: String): Long = cursor.getLong(column)
}
