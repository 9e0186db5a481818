/*
 * Reports the end of one device request: a data string on success, or an error code and message on
 * failure.
 */
package com.solmevia.accountbase.device

import androidx.annotation.Keep

import com.solmevia.skyranger.annotation.type.Callback

@Callback
@Keep
interface IDeviceCallback {
    @Keep
    fun onSuccess(data: String)

    @Keep
    fun onFail(errorCode: Int, errorMsg: String)
}
