/*
 * Password verification callback with a no-argument success and a failure that carries a code and
 * a message.
 */
package com.solmevia.accountbase

import androidx.annotation.Keep
import com.solmevia.skyranger.annotation.method.UIThread
import com.solmevia.skyranger.annotation.type.Callback

@Callback
@Keep
interface IPwdVerifyCallback {

    @UIThread
    @Keep
    fun onVerifySuccess()

    @UIThread
    @Keep
    fun onVerifyFail(code: Int, msg: String)
}
