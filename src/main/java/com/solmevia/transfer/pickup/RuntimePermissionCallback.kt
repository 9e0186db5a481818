/*
 * Reports to the callback whether one watched permission was granted in a permission result,
 * logging each returned permission as granted or denied.
 */
package com.solmevia.transfer.pickup

import android.content.pm.PackageManager
import com.solmevia.transfer.utils.Logger2

internal class RuntimePermissionCallback(
    private val pCallback: (Boolean) -> Unit,
    private val runtimeP: String) :
    Function3<Int, Array<String>, IntArray, Unit> {
    override fun invoke(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        Logger2.debug(LocalDataHelper.tag, "runtime permission return")
        val deniedList = arrayListOf<String>()
        val grantList = arrayListOf<String>()
        var i = 0
        // Pairs each grant result with the permission at the same index; an empty result array
        // leaves the granted list empty, so the callback gets false.
        grantResults.forEach {
            val p = permissions[i]
            if (it != PackageManager.PERMISSION_GRANTED) {
                Logger2.debug(LocalDataHelper.tag, "NO Grant=$p")
                deniedList.add(p)
            } else {
                Logger2.debug(LocalDataHelper.tag, "grant=$p")
                grantList.add(p)
            }
            i++
        }
        pCallback.invoke(grantList.contains(runtimeP))
    }
}
