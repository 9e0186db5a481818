/*
 * Maps an integer attribute value to an ellipsis mode, and that mode to the platform's
 * TextUtils.TruncateAt. NONE has no platform counterpart.
 */
package com.solmevia.skydesign.text

import android.text.TextUtils

enum class SkyEllipsize {
    NONE,

    START,

    MIDDLE,

    END,

    MARQUEE;

    companion object {
        /**
         * NONE and null both return null, which callers treat as leaving ellipsize unchanged.
         */
        fun toTruncateAt(type: SkyEllipsize?): TextUtils.TruncateAt? {
            return when (type) {
                START -> TextUtils.TruncateAt.START
                END -> TextUtils.TruncateAt.END
                MARQUEE -> TextUtils.TruncateAt.MARQUEE
                MIDDLE -> TextUtils.TruncateAt.MIDDLE
                else -> null
            }
        }

        /**
         * 0 to 3 follow declaration order; any other value, such as -1 or 7, becomes MARQUEE.
         */
        fun fromDirection(value: Int): SkyEllipsize {
            return when (value) {
                0 -> NONE
                1 -> START
                2 -> MIDDLE
                3 -> END
                else -> MARQUEE
            }
        }
    }
}
