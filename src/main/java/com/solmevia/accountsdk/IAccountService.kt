/*
 * Declares the account operations a client calls on the service named in @ServiceName, the same
 * string as AccountServiceNames.ACCOUNT_SERVICE_IMPL. Queries such as account id, avatar, token
 * and login state return their values directly. Login, password verification, login-ticket queries
 * and showAuth report back through callback objects instead. Account listeners and per-appId auth
 * listeners come as add and remove pairs.
 */
package com.solmevia.accountsdk

import androidx.annotation.Keep

import com.solmevia.accountbase.AccountInfoResult
import com.solmevia.accountbase.IAccountListener
import com.solmevia.accountbase.IAuthListener
import com.solmevia.accountbase.ICommonCallback
import com.solmevia.accountbase.ILoginCallback
import com.solmevia.accountbase.IPwdVerifyCallback
import com.solmevia.skyranger.annotation.method.Synchronize
import com.solmevia.skyranger.annotation.type.AutoRecover
import com.solmevia.skyranger.annotation.type.ServiceName
import com.solmevia.skyranger.annotation.type.ValidityCheck

@ServiceName(value = "com.solmevia.account.intf.AccountServiceImpl")
@AutoRecover
@ValidityCheck
@Keep
interface IAccountService {

    /**
     * 登陆
     */
    @Synchronize
    @Keep
    fun login(
        accountName: String,
        callback: ILoginCallback
    )

    /**
     * 获取当前账号的头像
     */
    @Keep
    fun getAccountAvatar(): String

    /**
     * 获取当前登陆的账号id
     */
    @Keep
    fun getAccountId(): String

    /**
     * 返回当前端侧的账号信息
     */
    @Keep
    fun getAccountInfo(): AccountInfoResult

    /**
     * 验证密码
     */
    @Keep
    fun verifyPwd(password: String, accountId: String, callback: IPwdVerifyCallback)

    /**
     * 获取当前token
     */
    @Keep
    fun getToken(appId: String): String

    /**
     * 判断用户账号是否登录
     */
    @Keep
    fun isLogin(): Boolean

    /**
     * 添加用户账号登录监听
     */
    @Keep
    fun addAccountListener(listener: IAccountListener)

    /**
     * 删除用户账号登录监听
     */
    @Keep
    fun removeAccountListener(listener: IAccountListener)

    /**
     * Answers for one appId, the same key the token and auth calls take.
     */
    @Keep
    fun isAuthorized(appId: String): Boolean

    /**
     * The ticket comes back through callback, not as a return value.
     */
    @Keep
    fun queryLoginTicket(appId: String, auth: String, callback: ICommonCallback)

    @Keep
    fun showAuth(appId: String, callback: ICommonCallback)

    /**
     * Takes an appId along with the listener, unlike addAccountListener.
     */
    @Keep
    fun addAuthListener(appId: String, listener: IAuthListener)

    @Keep
    fun removeAuthListener(appId: String, listener: IAuthListener)

    /**
     * The caller passes its own SDK version string and gets an Int back.
     */
    @Keep
    fun getAccountApkVersion(clientSdkVersion: String): Int
}
