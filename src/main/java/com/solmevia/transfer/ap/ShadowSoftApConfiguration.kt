/*
 * Holds a nullable passphrase and SSID; @Keep stops shrinkers from stripping it.
 */
package com.solmevia.transfer.ap

import androidx.annotation.Keep

@Keep
data class ShadowSoftApConfiguration(
    var mPassphrase: String? = null,
    var mWifiSsid: ShadowWifiSsid? = null,
) {
}
