package com.solmevia.skyupdate.utils

import android.content.Context

/**
 * The update SDK's preferences: when the user last put an upgrade off, and the traffic reminder.
 */
object UpgradeSpUtil {
    private const val SP_NAME = "upgrade_sp"

    private fun prefs(context: Context) = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun readUpgradeInterval(context: Context, key: String, default: Long): Long =
        prefs(context).getLong(key, default)

    fun saveUpgradeInterval(context: Context, key: String, time: Long) {
        prefs(context).edit().putLong(key, time).apply()
    }

    fun readPrefString(context: Context, key: String, default: String): String =
        prefs(context).getString(key, default) ?: default
}
