/*
 * Converts a row's bundle into ContentValues. Int, Long, Float, Double, String and ByteArray
 * values are copied unchanged. Any other value that is not a List, including null, becomes SQL
 * NULL, and lists such as sub-rows are left out. The two functions differ only in which keys they
 * take: one drops the keys in skipColumns, the other keeps only the keys in containColumns.
 */
@file:JvmName("SyncRowWrapperKt")

package com.solmevia.cloud.common.entity

import android.content.ContentValues

/**
 * With the default empty set, every column is copied.
 */
fun SyncRowWrapper.toContentValues(skipColumns: Set<String> = emptySet()): ContentValues {
    val contentValues = ContentValues()
    bundle.keySet().forEach { key ->
        if (!skipColumns.contains(key)) {
            val value = bundle[key]
            when (value) {
                is Int -> {
                    contentValues.put(key, value)
                }

                is Long -> {
                    contentValues.put(key, value)
                }

                is Float -> {
                    contentValues.put(key, value)
                }

                is Double -> {
                    contentValues.put(key, value)
                }

                is String -> {
                    contentValues.put(key, value)
                }

                is ByteArray -> {
                    contentValues.put(key, value)
                }

                else -> {
                    // Sub-rows stored as lists are dropped without any entry. Other unhandled
                    // values keep their key with a null value.
                    if (value !is List<*>) {
                        contentValues.putNull(key)
                    }
                }
            }
        }
    }
    return contentValues
}

/**
 * With the default empty set, contains never matches, so the result is empty. For example,
 * containColumns {"a"} over keys a and b copies only a.
 */
fun SyncRowWrapper.toContentValuesWithColumns(containColumns: Set<String> = emptySet()): ContentValues {
    val contentValues = ContentValues()
    bundle.keySet().forEach { key ->
        if (containColumns.contains(key)) {
            val value = bundle[key]
            when (value) {
                is Int -> {
                    contentValues.put(key, value)
                }

                is Long -> {
                    contentValues.put(key, value)
                }

                is Float -> {
                    contentValues.put(key, value)
                }

                is Double -> {
                    contentValues.put(key, value)
                }

                is String -> {
                    contentValues.put(key, value)
                }

                is ByteArray -> {
                    contentValues.put(key, value)
                }

                else -> {
                    // Same rule as toContentValues: lists are omitted and other unhandled values
                    // become NULL.
                    if (value !is List<*>) {
                        contentValues.putNull(key)
                    }
                }
            }
        }
    }
    return contentValues
}
