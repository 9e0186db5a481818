/*
 * Defines string keys for access-point settings, plus two random helpers: a ten-character password
 * drawn with SecureRandom and a number from 1000 to 9999.
 */
package com.solmevia.transfer.privproxy

import androidx.annotation.Keep

import java.security.SecureRandom
import java.util.Random

@Keep
object SoftApCfgUtils {
    val TAG: String = "SoftApCfgUtils"
    const val KEY_SSID: String = "ssid"
    const val KEY_PASSPHRASE: String = "passphrase"
    const val KEY_SECURITY_TYPE: String = "securityType"
    const val KEY_HIDDEN_SSID: String = "hiddenSsid"
    const val KEY_BAND: String = "band"
    const val KEY_AUTO_SHUTDOWN_ENABLED: String = "autoShutdownEnabled"
    const val KEY_SHUTDOWN_TIMEOUT_MILLIS: String = "shutdownTimeoutMillis"

    private val RAND_SSID_INT_MIN = 1000
    private val RAND_SSID_INT_MAX = 9999


    fun generatePassword(): String {
        val password = StringBuilder(10)
        val rnd = SecureRandom()
        // Excluding 'l', '1', '0', 'o'.
        val ALPHA_NUM_STR = "23456789abcdefghijkmnpqrstuvwxyz"
        // Each of the ten picks indexes the 32-character alphabet uniformly, so there are 32^10 =
        // 2^50 possible passwords.
        for (i in 0..<10) password.append(ALPHA_NUM_STR[rnd.nextInt(ALPHA_NUM_STR.length)])
        return password.toString()
    }

    fun getRandomIntForDefaultSsid(): Int {
        val rnd = Random()
        // randRange is 9999 - 1000 + 1 = 9000, so nextInt gives 0..8999, and adding 1000 yields
        // 1000..9999 inclusive.
        val randRange = RAND_SSID_INT_MAX - RAND_SSID_INT_MIN + 1
        return rnd.nextInt(randRange) + RAND_SSID_INT_MIN
    }
}
