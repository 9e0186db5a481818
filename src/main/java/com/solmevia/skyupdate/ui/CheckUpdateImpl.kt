/*
 * Checks a server for a newer build of the running app and either reports the result through a
 * callback or shows an upgrade dialog. The public entry points fill the context, then call
 * loadData with a flag string that selects one of the branches run on the main thread after the
 * request. The shared fields carry the last server response, the callback and the dialog manager
 * between those steps, so mContext must be set before loadData runs.
 */
package com.solmevia.skyupdate.ui

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import app.log.LogFacade
import callback.UpdateCallback
import com.solmevia.skyupdate.data.AppBaseInfo
import com.solmevia.skyupdate.utils.AppSystemInfo
import com.solmevia.skyupdate.utils.DownloadUtils
import com.solmevia.skyupdate.utils.NetworkParserUtils
import com.solmevia.skyupdate.utils.UpgradeSpUtil
import com.solmevia.skyupdate.utils.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import network.NetworkChecker
import upgrade.AppUpdateApi

/**
 * 检查更新以及实现更新的入口类
 *
 */
internal class CheckUpdateImpl {

    /**
     * Set by both entry points before loadData runs, since lateinit fails if it is read unset.
     */
    private lateinit var mContext: Context
    /**
     * Receives exactly one result per check and is then cleared, so later responses cannot report
     * twice.
     */
    private var updateCallback: UpdateCallback? = null
    private var packageName: String? = null
    /**
     * Last server payload, read by isUpdateAvailable and handed to the dialog.
     */
    private var appBaseInfo: AppBaseInfo? = null

    /** 更新 dialog 显示间隔的 key */
    private var timeKey: String? = null

    /** 更新 dialog 显示间隔（单位为小时，<= 0 则表示不生效） */
    private var timeInterval = -1

    /**
     * Replaced with a new instance each time a dialog is shown.
     */
    private var dialogManager: DialogManager? = null
    private val logTag = "CheckUpdateImpl"

    fun checkUpdate(context: Context, updateCallback: UpdateCallback?) {
        this.mContext = context
        this.updateCallback = updateCallback
        // An empty process name ends the check at once with a false result and no request.
        packageName = AppSystemInfo.getAppProcessName(mContext)
        if (!TextUtils.isEmpty(packageName)) {
            loadData(packageName!!, "is_new_version_flag")
        } else {
            (this.updateCallback?.onCheckResult(false))
            this.updateCallback = null
        }
    }

    /**
     * flag is_new_version_flag 仅回调是否有新版本
     * flag show_dialog_flag 有新版本时展示更新 dialog
     * flag check_update_once_day_flag 按时间间隔推荐用户进行更新
     */
    private fun loadData(pkgName: String, flag: String) {
        LogFacade.debug(logTag, "request->net loadData flag:$flag")
        // Network type and availability are sampled once, before the request, and reused after it
        // returns.
        val netType = NetworkParserUtils.getInstance().getNetworkType(mContext)
        val mHasNetWork = NetworkChecker.isNetworkAvailable(netType)
        val versionCode = AppSystemInfo.fetchVersionCode(mContext, pkgName)
        // For the dialog flow, having no network shows a toast and skips the request entirely.
        if (flag == "show_dialog_flag") {
            if (!mHasNetWork) {
                DownloadUtils.showToast(mContext)
                return
            }
        }

        // The request runs through the launch helper from this package's utils, and the outcome
        // arrives in the onSuccess or onFailed lambdas.
        GlobalScope.launch(false, {
            AppUpdateApi.checkForUpdate(pkgName, versionCode)
        }, {
            onSuccess = { response ->
                LogFacade.debug(logTag, "loadData request->net success")
                response?.let {
                    // A null response leaves appBaseInfo unchanged and triggers no branch.
                    appBaseInfo = response.data
                    // Switches to the main dispatcher because the branches below show dialogs and
                    // toasts.
                    GlobalScope.launch(Dispatchers.Main) {
                        val executionMode = appBaseInfo?.apk?.executionMode
                        when (flag) {
                            "show_dialog_flag" -> {
                                if (isUpdateAvailable(pkgName)) {
                                    dialogManager = DialogManager(mContext)
                                    if (mHasNetWork) {
                                        dialogManager?.showUpgradeDialog(appBaseInfo)
                                    } else {
                                        DownloadUtils.showToast(mContext)
                                        dialogManager?.closeUpgrade(false)
                                    }
                                } else {
                                    if (!mHasNetWork) {
                                        DownloadUtils.showToast(mContext)
                                    }
                                }
                            }
                            "check_update_flag" -> {
                                if (isUpdateAvailable(pkgName)) {
                                    if (mHasNetWork) {
                                        // A mandatory update prompts on any available network,
                                        // while other modes prompt only on wifi.
                                        if ("mandatory" == executionMode) {
                                            dialogManager = DialogManager(mContext)
                                            dialogManager?.showUpgradeDialog(appBaseInfo)
                                        } else {
                                            if ("wifi" == netType) {
                                                dialogManager = DialogManager(mContext)
                                                dialogManager?.showUpgradeDialog(appBaseInfo)
                                            }
                                        }
                                    } else {
                                        dialogManager?.closeUpgrade(false)
                                    }
                                }
                            }
                            "check_update_once_day_flag" -> {
                                if (isUpdateAvailable(pkgName)) {
                                    if (mHasNetWork) {
                                        if ("mandatory" == executionMode) {
                                            dialogManager = DialogManager(mContext)
                                            dialogManager?.showUpgradeDialog(appBaseInfo)
                                        } else {
                                            if ("wifi" == netType) {
                                                val millis = System.currentTimeMillis()
                                                // Falls back to 0 when nothing is stored under
                                                // timeKey, which makes the gap the hours since the
                                                // epoch and so passes the interval check.
                                                val readLong = UpgradeSpUtil.readUpgradeInterval(mContext, timeKey!!, 0)
                                                val tmp = millis - readLong
                                                // Integer division turns milliseconds into whole
                                                // hours, dropping any fraction: 5,400,000 ms gives
                                                // 1, not 1.5.
                                                val timeDifference = tmp / (60 * 60 * 1000)
                                                LogFacade.debug(
                                                    logTag,
                                                    "checkAppUpdate timeDifference:$timeDifference && timeInterval:$timeInterval"
                                                )
                                                // 距上次提示已超过时间间隔，则开始提示升级
                                                if (timeDifference >= timeInterval) {
                                                    dialogManager = DialogManager(mContext)
                                                    // The time key is passed to the dialog manager
                                                    // before it is shown.
                                                    dialogManager?.setDownloadPath(timeKey)
                                                    dialogManager?.showUpgradeDialog(appBaseInfo)
                                                    LogFacade.debug(logTag, "checkAppUpdate once day packageName:$packageName")
                                                } else {
                                                    LogFacade.debug(logTag, "The time interval can not show upgrade dialog ")
                                                }
                                            }
                                        }
                                    } else {
                                        dialogManager?.closeUpgrade(false)
                                    }
                                }
                            }
                            "is_new_version_flag" -> {
                                // The callback-only flow reports the comparison result and never
                                // shows UI.
                                updateCallback?.onCheckResult(isUpdateAvailable(pkgName))
                                updateCallback = null
                            }
                        }
                    }
                }
            }
            // Any failure reports false no matter which flag started the request, then drops the
            // callback.
            onFailed = { code, msg ->
                updateCallback?.onCheckResult(false)
                updateCallback = null
                LogFacade.debug(logTag, "request net fail,code:$code,msg:$msg")
            }
            onComplete = { }
        })
    }

    /**
     * 服务器返回的版本号大于本地已安装的版本号时返回 true
     */
    private fun isUpdateAvailable(pkgName: String): Boolean {
        val serverVersionCode = appBaseInfo?.apk?.versionCode
        // A missing or negative server version code counts as no update.
        if (serverVersionCode != null && serverVersionCode >= 0) {
            val versionCode = appBaseInfo?.apk?.versionCode
            // The installed version code is read again here, so it is not the value fetched in
            // loadData. For example, server 12 against local 11 gives true, and 12 against 12
            // gives false.
            val localVersionCode = AppSystemInfo.fetchVersionCode(mContext, pkgName)
            if (versionCode != null && versionCode > localVersionCode) {
                return true
            }
            LogFacade.debug(logTag, "The version is Latest,local check!")
            return false
        }
        LogFacade.debug(logTag, "The version is Latest,server check!")
        return false
    }

    fun checkAndShowDialog(context: Context) {
        // Only an Activity can host the dialog, so any other context ends the call without a
        // request.
        if (context !is Activity) {
            LogFacade.debug(logTag, "The context can't show dialog , return ")
            return
        }
        // The existing updateCallback is left as it is, and this flow never calls it on success.
        this.mContext = context
        packageName = AppSystemInfo.getAppProcessName(context)
        if (!TextUtils.isEmpty(packageName)) {
            loadData(packageName!!, "show_dialog_flag")
        }
    }

}
