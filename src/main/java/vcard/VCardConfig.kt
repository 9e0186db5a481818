package vcard

/**
 * vCard types the composer writes: 2.1 (the "default") or 3.0.
 */
object VCardConfig {
    const val VCARD_TYPE_V21_GENERIC = 0
    const val VCARD_TYPE_V30_GENERIC = 1

    @JvmStatic
    fun getVCardTypeFromString(vcardTypeString: String): Int =
        if (vcardTypeString.lowercase().startsWith("v30")) VCARD_TYPE_V30_GENERIC else VCARD_TYPE_V21_GENERIC
}
