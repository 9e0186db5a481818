/*
 * Pairs a type and a status code with its LocalData; the short constructor attaches an empty
 * LocalData of the same type.
 */
package com.solmevia.transfer.pickup.bean

data class PostLocalData(var type: Int, var code: Int, var data: LocalData) {
    constructor(type: Int, code: Int) : this(type, code, LocalData(type))

    object CODE {
        const val DENIED = -1
        const val DENIED_HIDE = -2
        const val REMOTE_DENIED_HIDE = -3
        const val LOCAL_LOW_VERSION = -4
        const val REMOTE_LOW_VERSION = -5
        const val GETTING = 0
        const val SUCCESS = 1
        const val FAIL = 2
    }
}
