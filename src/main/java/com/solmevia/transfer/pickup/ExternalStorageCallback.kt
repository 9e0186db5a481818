/*
 * Reports whether the app currently holds all-files storage access, ignoring the request code, by
 * passing that boolean to the supplied callback.
 */
package com.solmevia.transfer.pickup

import android.os.Environment
import com.solmevia.transfer.utils.Logger2

internal class ExternalStorageCallback(private val pCallback: (Boolean) -> Unit)
    : (Int)-> Unit {
    override fun invoke(requestCode: Int) {
        val result = Environment.isExternalStorageManager()
        Logger2.debug(LocalDataHelper.tag, "setting Permission return=$result")
        pCallback.invoke(result)
    }
}
