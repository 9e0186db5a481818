/*
 * Declares one preferences DataStore, stored under the name "settings", as an extension property
 * on App.
 */
package com.solmevia.transfer.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import com.solmevia.transfer.App

val App.settingsDS: DataStore<Preferences> by preferencesDataStore(name = "settings")
