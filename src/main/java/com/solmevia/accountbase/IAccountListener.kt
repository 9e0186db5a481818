/*
 * Callback for account events (login state change, logout and token refresh), with each method
 * marked UIThread.
 */
package com.solmevia.accountbase

import androidx.annotation.Keep
import com.solmevia.skyranger.annotation.method.UIThread
import com.solmevia.skyranger.annotation.type.Callback

@Callback
@Keep
interface IAccountListener {

    /**
     * 账号登录状态发生变化
     */
    @UIThread
    @Keep
    fun onLogin()

    @UIThread
    @Keep
    fun onLogout()

    /**
     * token刷新
     */
    @UIThread
    @Keep
    fun onTokenRefresh()
}
