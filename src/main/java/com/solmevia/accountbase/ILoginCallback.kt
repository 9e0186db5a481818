/*
 * Login result callback: success delivers a LoginResult, and failure delivers a code and a
 * message; both are marked UIThread.
 */
package com.solmevia.accountbase

import androidx.annotation.Keep
import com.solmevia.skyranger.annotation.method.UIThread
import com.solmevia.skyranger.annotation.type.Callback

/**
 * 登录结果回调
 */
@Callback
@Keep
interface ILoginCallback {
    @UIThread
    @Keep
    fun onLoginSuccess(result: LoginResult)

    @UIThread
    @Keep
    fun onLoginFail(code: Int, msg: String)
}
