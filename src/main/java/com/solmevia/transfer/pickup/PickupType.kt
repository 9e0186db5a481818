package com.solmevia.transfer.pickup

/**
 * Data type codes shared by the pickup, the transfer and Flutter.
 */
object PickupType {
    const val IMAGE = 1
    const val VIDEO = 2
    const val AUDIO = 3
    const val DOC = 4
    const val APK = 6
    const val CONTACT = 7
    const val SMS = 8
    const val CALL_LOG = 9
    const val CALENDAR = 10
    const val SYS_APP = 11
    const val RECORD = 12
    const val NOTES = 13
}
