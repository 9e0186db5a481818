/*
 * Declares the account calls: direct queries for account id, token, avatar, info, login and
 * authorization state, devices and an APK version, plus operations that report through callback
 * objects instead of return values. Listener registration comes in add and remove pairs, and the
 * auth pair also takes an appId. Every member carries @Keep so code shrinking leaves its name in
 * place.
 */
package com.solmevia.mscoreshare.api

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.solmevia.accountbase.AccountInfoResult
import com.solmevia.accountbase.IAccountListener
import com.solmevia.accountbase.IAuthListener
import com.solmevia.accountbase.ICommonCallback
import com.solmevia.accountbase.ILoginCallback
import com.solmevia.accountbase.IPwdVerifyCallback
import com.solmevia.accountbase.device.DeviceInfo
import com.solmevia.accountbase.device.IDeviceCallback
import com.solmevia.accountbase.device.IDeviceListener
import com.solmevia.accountbase.device.UserDevices

/**
 * 账号服务接口
 *
 */
interface MsCoreAccountService {
    @Keep
    fun getAccountId(): String

    @Keep
    fun getToken(appId: String): String

    @Keep
    fun getAccountAvatar(): String

    @Keep
    fun getAccountInfo(): AccountInfoResult

    @Keep
    fun isLogin(): Boolean

    @Keep
    fun isAuthorized(appId: String): Boolean

    @Keep
    fun getDevices(): UserDevices



    /**
     * Returns an Int version for a client SDK version string, like
     * MsCoreInitService.getMsCoreApkVersion but without a package name.
     */
    @Keep
    fun getAccountApkVersion(clientSdkVersion: String): Int

    @Keep
    fun verifyPwd(activity: Activity, appId: String, pkgName: String, callback: IPwdVerifyCallback)

    /**
     * Two login overloads share ILoginCallback; this one takes no Activity, the next one does.
     */
    @Keep
    fun login(appId: String, callback: ILoginCallback)

    @Keep
    fun login(activity: Activity, appId: String, callback: ILoginCallback)

    @Keep
    fun addAuthListener(appId: String, listener: IAuthListener)

    @Keep
    fun removeAuthListener(appId: String, listener: IAuthListener)

    @Keep
    fun addAccountListener(listener: IAccountListener)

    @Keep
    fun removeAccountListener(listener: IAccountListener)

    @Keep
    fun addDeviceListener(listener: IDeviceListener)

    @Keep
    fun removeDeviceListener(listener: IDeviceListener)

    /**
     * Scope and redirectUri pass through as plain strings, and the outcome arrives through
     * ICommonCallback.
     */
    @Keep
    fun showAuth(context: Context, appId: String, listener: ICommonCallback, scope: String, redirectUri: String)

    @Keep
    fun queryLoginTicket(appId: String, redirectUri: String, listener: ICommonCallback)

    @Keep
    fun bindTrustCircle(device: DeviceInfo, callback: IDeviceCallback)

    @Keep
    fun getCert(appId: String, callback: IDeviceCallback)

    @Keep
    fun updateDevice(device: DeviceInfo, callback: IDeviceCallback)

    @Keep
    fun unbindDevice(device: DeviceInfo, callback: IDeviceCallback)

    /**
     * Unlike the other device calls, binding also takes an appId and a token; all of them report
     * through IDeviceCallback.
     */
    @Keep
    fun bindDevice(appId: String, token: String, device: DeviceInfo, callback: IDeviceCallback)
}
