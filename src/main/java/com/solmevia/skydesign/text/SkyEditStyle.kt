/*
 * Lists the three edit-control shapes, with an int mapper that falls back to COMMON.
 */
package com.solmevia.skydesign.text

/**
 * 输入框样式
 */
enum class SkyEditStyle {
    COMMON,
    CARD,
    CAPSULE;

    companion object {
        /**
         * 0, 1 and 2 map to COMMON, CARD and CAPSULE; any other value, such as -1 or 3, gives
         * COMMON.
         */
        fun fromDirection(value: Int): SkyEditStyle {
            return when (value) {
                0 -> COMMON
                1 -> CARD
                2 -> CAPSULE
                else -> COMMON
            }
        }
    }
}
