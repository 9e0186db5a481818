/*
 * Defines integer operator types and version levels and decides whether a given version is high
 * enough for an operator type; the getters only return the constants.
 */
package com.solmevia.transfer.transfersdk

object OperatorCodes {
    const val MIN_VERSION: Int = 2
    const val TYPE_ONE: Int = 1
    const val TYPE_TWO: Int = 2
    const val TYPE_THREE: Int = 3
    const val TYPE_FOUR: Int = 4
    const val TYPE_FIVE: Int = 5
    const val TYPE_SIX: Int = 6
    const val TYPE_SEVEN: Int = 7
    const val DEFAULT_VERSION = 0
    const val VERSION_ONE = 1
    const val VERSION_TWO = 2

    fun getDefaultVersion(): Int {
        return DEFAULT_VERSION
    }

    fun getVersionOne(): Int {
        return VERSION_ONE
    }

    fun getTypeOne(): Int {
        return TYPE_ONE
    }

    fun getTypeTwo(): Int {
        return TYPE_TWO
    }

    fun getTypeThree(): Int {
        return TYPE_THREE
    }

    fun getTypeFour(): Int {
        return TYPE_FOUR
    }

    fun getTypeFive(): Int {
        return TYPE_FIVE
    }

    fun getTypeSix(): Int {
        return TYPE_SIX
    }

    fun getTypeSeven(): Int {
        return TYPE_SEVEN
    }

    /**
     * Compares against the per-type minimum: isVersionSupported(TYPE_SEVEN, 1) looks up 2 and
     * returns false, while TYPE_TWO with version 1 passes.
     */
    fun isVersionSupported(operatorType: Int, version: Int): Boolean {
        return version >= getVersionForType(operatorType)
    }

    fun getMinVersion(): Int {
        return MIN_VERSION
    }

    // Minimum version required for the given operator type
    fun getVersionForType(operatorType: Int): Int {
        // Types one to six need VERSION_ONE and type seven needs VERSION_TWO; any other value,
        // such as 9, yields DEFAULT_VERSION 0, so every non-negative version is accepted for it.
        return if ((operatorType == TYPE_TWO) || (operatorType == TYPE_THREE) || (operatorType == TYPE_FIVE) || (operatorType == TYPE_ONE) || (operatorType == TYPE_FOUR) || (operatorType == TYPE_SIX)) {
            VERSION_ONE
        } else if ((operatorType == TYPE_SEVEN)) {
            VERSION_TWO
        } else {
            DEFAULT_VERSION
        }
    }
}
