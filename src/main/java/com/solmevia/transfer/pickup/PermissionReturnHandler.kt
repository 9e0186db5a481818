/*
 * Runs the given callback with the returned request code, then appends that code to the shared
 * dirty list, keeping duplicates and arrival order.
 */
package com.solmevia.transfer.pickup

import com.solmevia.transfer.utils.Logger2

internal class PermissionReturnHandler(private val dirty: MutableList<Int>)
    :Function2<Int, (Int)->Unit, Unit> {
    override fun invoke(requestCode: Int, callback: (Int) -> Unit) {
        Logger2.debug(LocalDataHelper.tag, "onPermissionReturn, requestCode=$requestCode")
        callback.invoke(requestCode)
        dirty.add(requestCode)
    }
}
