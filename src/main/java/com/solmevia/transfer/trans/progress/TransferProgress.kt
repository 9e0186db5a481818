/*
 * Tracks one data type's transfer as a mutable state, with bytes and item counts against fixed
 * totals. isFinished turns true on either success or failure, and toString formats everything for
 * logging.
 */
package com.solmevia.transfer.trans.progress

import com.solmevia.transfer.pickup.PickupTypeHelper

data class TransferProgress(
    val type: Int,
    var state: State,
    var curSize: Long,
    val totalSize: Long,
    var curCount: Int,
    val totalCount: Int
) {

    enum class State {
        INIT, TRANSFER, TRANSFER_SUCCESS, TRANSFER_FAIL
    }

    val isFinished
        get() = state == State.TRANSFER_SUCCESS || state == State.TRANSFER_FAIL

    override fun toString(): String {
        return "${PickupTypeHelper.typeName(type)}($type) >>> $state, size:$curSize/$totalSize, count:$curCount/$totalCount"
    }
}
