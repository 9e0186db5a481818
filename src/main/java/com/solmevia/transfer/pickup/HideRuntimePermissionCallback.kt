/*
 * Rechecks one runtime permission after a permission screen returns, ignoring the request code,
 * and hands the callback true only when that permission is now granted.
 */
package com.solmevia.transfer.pickup

import com.solmevia.transfer.utils.PermissionDelegate
import com.solmevia.transfer.utils.Logger2

internal class HideRuntimePermissionCallback(
    private val runtimeP: String,
    private val pCallback: (Boolean) -> Unit,
) : (Int)-> Unit {
    override fun invoke(requestCode: Int) {
        val result = PermissionDelegate.areAllGranted(listOf(runtimeP))
        Logger2.debug(LocalDataHelper.tag, "runtime hide Permission return grant=$result")
        pCallback.invoke(result)
    }
}
