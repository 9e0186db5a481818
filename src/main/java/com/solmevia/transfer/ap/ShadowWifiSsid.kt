/*
 * Wraps nullable SSID bytes; @Keep stops shrinkers from stripping it.
 */
package com.solmevia.transfer.ap

import androidx.annotation.Keep

@Keep
data class ShadowWifiSsid(var mBytes: ByteArray? = null) {
}
