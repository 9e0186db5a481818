package com.solmevia.transfer.utils

/**
 * The app's server settings: the update API's base URL, the app id and the secret that signs the
 * config requests, read from the system properties update.api.url, app.id and app.secret.
 */
object AppConfig {
    @JvmStatic
    fun getBaseUrl(): String = System.getProperty("update.api.url", "")

    @JvmStatic
    fun getAppId(): String = System.getProperty("app.id", "")

    @JvmStatic
    fun getSecret(): String = System.getProperty("app.secret", "")
}
