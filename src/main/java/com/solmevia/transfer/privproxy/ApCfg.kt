/*
 * Holds editable access-point settings as a data class; only ssid and passphrase are required, and
 * every other field has a default.
 */
package com.solmevia.transfer.privproxy

import androidx.annotation.Keep

@Keep
data class ApCfg @JvmOverloads constructor(
    var ssid: String,
    var passphrase: String,
    var securityType: Int = 1,
    var hiddenSsid: Boolean = false,
    var band: Int = 2,
    var maxNumberOfClients: Int = 1,
    var mAutoShutdownEnabled: Boolean = true,
    var mShutdownTimeoutMillis: Long = 600_000,
    var mIeee80211axEnabled: Boolean = true,
    var mIeee80211beEnabled: Boolean = true,
    var mMaxChannelBandwidth: Int = -1
)
