package com.solmevia.appstoreapi.callback

import com.solmevia.appstoreapi.model.ErrorInfo
import com.solmevia.skyranger.annotation.type.Callback
import com.solmevia.skyranger.api.IRecycle

/**
 * AppStore App Uninstall CallRegister
 */
@Callback
interface IAppUninstallCallback : IRecycle {

    /**
     * 卸载中
     * @param appId app info
     */
    fun onUninstalling(appId: String)

    /**
     * 卸载成功
     * @param appId app info
     */
    fun onUninstallSuccess(appId: String)

    /**
     * 卸载失败
     * @param errorInfo Error data info
     */
    fun onUninstallError(appId: String, errorInfo: ErrorInfo)

    /**
     * Empty by default, so local implementations need not handle recycling.
     */
    override fun onRecycle() {}
}
