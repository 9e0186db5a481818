/*
 * Generic result callback: onSuccess carries a token, and onFail carries a code and a message.
 */
package com.solmevia.accountbase

import androidx.annotation.Keep
import com.solmevia.skyranger.annotation.type.Callback

@Callback
@Keep
interface ICommonCallback {

    @Keep
    fun onSuccess(token: String)

    @Keep
    fun onFail(code: Int, msg: String)
}
