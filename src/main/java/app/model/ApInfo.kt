package app.model

/**
 * A hotspot the old phone can be switched to.
 */
data class ApInfo(val ssid: String?, val pwd: String?)
