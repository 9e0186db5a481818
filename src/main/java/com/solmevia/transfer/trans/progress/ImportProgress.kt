/*
 * Tracks one data type's import as a mutable state and an imported count against a fixed total,
 * and formats both with the type's name for logging.
 */
package com.solmevia.transfer.trans.progress

import com.solmevia.transfer.pickup.PickupTypeHelper

data class ImportProgress(val type: Int, var state: State, var curCount: Int, val totalCount: Int) {

    enum class State {
        INIT, IMPORT, IMPORT_SUCCESS, IMPORT_FAIL
    }

    val isFinished
        get() = state == State.IMPORT_SUCCESS || state == State.IMPORT_FAIL

    override fun toString(): String {
        return "${PickupTypeHelper.typeName(type)}($type) >>> $state, count:$curCount/$totalCount"
    }
}
