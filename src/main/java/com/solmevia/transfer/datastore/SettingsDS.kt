/*
 * Reads and writes single typed values in the app-wide Preferences DataStore returned by
 * App.getInstance().getSettingsDS(), blocking the calling thread until each read or edit finishes.
 * getData and putData choose the preferences key type from the runtime class of the default or the
 * value, so a setting should be read with the same Kotlin type it was written with. getBoolean and
 * getString are shortcuts over getData with fixed defaults. Failures, including unsupported types,
 * are logged and not thrown.
 */
package com.solmevia.transfer.datastore

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.solmevia.transfer.App
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

class SettingsDS {
    companion object {

        /**
         * Returns false when the key is absent or the read fails.
         */
        fun getBoolean(key: String): Boolean {
            return getData(key, false)
        }

        /**
         * The type check runs on defaultValue, not on what is stored, so a null default or an
         * unsupported type such as a list reaches the else branch, throws, is caught below and
         * gives back defaultValue unchanged.
         */
        fun <T> getData(key: String, defaultValue: T): T {
            // Starting from the default means any exception inside a branch still leaves a usable
            // return value.
            var result = defaultValue
            try {
                // Boxed numbers keep their exact class, so getData("k", 1) reads
                // intPreferencesKey("k") while getData("k", 1L) reads longPreferencesKey("k").
                if (defaultValue is Int) {
                    // runBlocking suspends this thread until first() takes the current preferences
                    // snapshot and stops collecting.
                    result = runBlocking {
                        App.getInstance().getSettingsDS().data
                            .map {
                                // A missing key falls back to the default through the elvis
                                // operator.
                                it[intPreferencesKey(key)] ?: defaultValue
                            }.first()
                    } as T
                } else if (defaultValue is Long) {
                    result = runBlocking {
                        App.getInstance().getSettingsDS().data
                            .map {
                                it[longPreferencesKey(key)] ?: defaultValue
                            }.first()
                    } as T
                } else if (defaultValue is String) {
                    result = runBlocking {
                        App.getInstance().getSettingsDS().data
                            .map {
                                it[stringPreferencesKey(key)] ?: defaultValue
                            }.first()
                    } as T
                } else if (defaultValue is Boolean) {
                    result = runBlocking {
                        App.getInstance().getSettingsDS().data
                            .map {
                                it[booleanPreferencesKey(key)] ?: defaultValue
                            }.first()
                    } as T
                } else if (defaultValue is Float) {
                    result = runBlocking {
                        App.getInstance().getSettingsDS().data
                            .map {
                                it[floatPreferencesKey(key)] ?: defaultValue
                            }.first()
                    } as T
                } else if (defaultValue is Double) {
                    result = runBlocking {
                        App.getInstance().getSettingsDS().data
                            .map {
                                it[doublePreferencesKey(key)] ?: defaultValue
                            }.first()
                    } as T
                } else {
                    throw IllegalArgumentException("This type cannot be saved to the Data Store")
                }
            }catch (e:Exception){
                // This catch also swallows the IllegalArgumentException thrown for unsupported
                // types, so callers only ever see the default.
                Logger2.e("SettingsDS","getData err, $e")
            }
            return result
        }

        /**
         * Returns an empty string when the key is absent or the read fails.
         */
        fun getString(key: String):String{
            return getData(key,"")
        }

        /**
         * Each edit is one DataStore transaction touching a single key, and runBlocking makes the
         * call return only after that write has completed.
         */
        fun <T> putData(key: String, value: T) {
            try {
                runBlocking {
                    // A null value or any type outside these six reaches the else branch; nothing
                    // is written and the error is only logged.
                    when (value) {
                        is Int ->
                            App.getInstance().getSettingsDS().edit {
                                it[intPreferencesKey(key)] = value
                            }

                        is Long ->
                            App.getInstance().getSettingsDS().edit {
                                it[longPreferencesKey(key)] = value
                            }

                        is String ->
                            App.getInstance().getSettingsDS().edit {
                                it[stringPreferencesKey(key)] = value
                            }

                        is Boolean ->
                            App.getInstance().getSettingsDS().edit {
                                it[booleanPreferencesKey(key)] = value
                            }

                        is Float ->
                            App.getInstance().getSettingsDS().edit {
                                it[floatPreferencesKey(key)] = value
                            }

                        is Double ->
                            App.getInstance().getSettingsDS().edit {
                                it[doublePreferencesKey(key)] = value
                            }

                        else

                        -> throw
                        IllegalArgumentException("This type cannot be saved to the Data Store")
                    }
                }
            }catch (e:Exception){
                // Write failures are logged here, so the caller cannot tell from the return
                // whether the value was stored.
                Logger2.e("SettingsDS","putData err, $e")
            }
        }
    }
}
