/*
 * Callback for a change in login state, passing the new state as hasLogin.
 */
package com.solmevia.accountbase

import androidx.annotation.Keep
import com.solmevia.skyranger.annotation.method.UIThread
import com.solmevia.skyranger.annotation.type.Callback

@Callback
@Keep
interface IAuthListener {
    @UIThread
    @Keep
    fun onChange(hasLogin: Boolean)
}
