/*
 * Maps each old-phone type to an integer code; fromValue returns null for any code not listed.
 */
package com.solmevia.transfer.newphone

enum class OldPhoneType(val value: Int) {
    OLD_PHONE_UNKNOWN(1), TYPE_OLD_PHONE_NIO(2), TYPE_OLD_PHONE_ANDROID(3),
    TYPE_OLD_PHONE_IPHONE(4), TYPE_OLD_PHONE_HARMONY(5);

    companion object {
        fun fromValue(value: Int): OldPhoneType? {
            return values().find { it.value == value }
        }
    }
}
