/*
 * Count, size and payload for one data type; the short constructor starts empty, and toString
 * leaves out data.
 */
package com.solmevia.transfer.pickup.bean

import java.io.Serializable

data class LocalData(
    var type: Int,
    var count: Int,
    var size: Long,
    var data: Any?
) : Serializable {
    constructor(type: Int) : this(type, 0, 0, null)

    override fun toString(): String {
        return "(type=$type, count=$count, size=$size)"
    }
}
