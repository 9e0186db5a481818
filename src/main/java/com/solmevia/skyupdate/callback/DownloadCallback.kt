/*
 * Turns app-store install events into reactions in the upgrade UI. The object returned by
 * getInstallCallback receives the events. Progress events update the byte counters. Status events
 * are handled on the main thread: a failure, or a pause with no network, shows one non-cancelable
 * dialog, while success, or a pause with network, closes the upgrade screen through the optional
 * DialogManager.
 */
package com.solmevia.skyupdate.callback

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.sky.appcomutil.networkmanager.NetworkMonitor
import com.solmevia.appstoreapi.callback.IAppInstallCallback
import com.solmevia.appstoreapi.model.ErrorInfo
import com.solmevia.appstoreapi.model.PackageInfo
import com.solmevia.appstoreapi.model.Status
import com.solmevia.skydesign.dialog.SkyAlertDialogBuilder
import com.solmevia.skyupdate.ui.DialogManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LogFacade
import com.solmevia.transfer.R

class DownloadCallback(
    private var context: Context,
    dialogManager: DialogManager?
) {
    private var totalBytes: Long = 0L
    /**
     * Holds the last downloaded byte count reported by onDownloadProgress. Outside code can read
     * it, but only setProgress writes it.
     */
    var downloadedBytes: Long = 0L
        private set
    private val tag: String = "DownloadCallback"

    /**
     * Set on the first failure or offline pause and never cleared, so later failures on the same
     * instance show no new dialog.
     */
    private var failDialog: SkyAlertDialogBuilder? = null


    private val installCallback = object : IAppInstallCallback {

        override fun onTaskEnqueue(target: PackageInfo) {
            LogFacade.debug(tag, "onTaskEnqueue target:${target?.appId}")
        }

        override fun onDownloadProgress(appId: String, downloadBytes: Long, totalBytes: Long) {
            LogFacade.debug(tag, "onDownloadProgress  downloadBytes:$downloadBytes  totalBytes：$totalBytes")
            setProgress(downloadBytes, totalBytes)
        }

        override fun onInstallVersionDefine(info: PackageInfo) {
            super.onInstallVersionDefine(info)
        }

        override fun onRecycle() {
            super.onRecycle()
        }

        override fun onStatusChanged(
            appId: String,
            status: Status,
            errorInfo: ErrorInfo?
        ) {
            LogFacade.debug(tag, "onStatusChanged status:$status errorInfo:$errorInfo")
            // Dialog building and showing run on Dispatchers.Main, and GlobalScope ties the
            // coroutine to no lifecycle.
            GlobalScope.launch(Dispatchers.Main) {
                if (status == Status.DOWNLOAD_FAILED || status == Status.INSTALL_FAILED) {
                    LogFacade.debug(tag, "failDialog:$failDialog")
                    // The main dispatcher runs these coroutines one after another, so two quick
                    // failure events still build only one dialog.
                    if (failDialog == null) {
                        failDialog = SkyAlertDialogBuilder(context)
                        failDialog?.let {
                            // Confirming dismisses the dialog and closes the upgrade screen with
                            // false. The negative button has no listener, so it only dismisses.
                            val alertDialog = createDialog(it) { dialog ->
                                dialog.dismiss()
                                dialogManager?.closeUpgrade(false)
                            }
                            alertDialog?.apply { show() }
                        }

                    }
                }

                if (status == Status.DOWNLOAD_PAUSED) {

                    // A pause while the network is reported available closes the upgrade screen at
                    // once. Only a pause with no network shows the dialog.
                    if (NetworkMonitor.instance.networkInfo.networkAvailable) {
                        dialogManager?.closeUpgrade(false)
                    } else if (failDialog == null) {
                        failDialog = SkyAlertDialogBuilder(context)
                        failDialog?.let {
                            val alertDialog = createDialog(it) { dialog ->
                                dialog.dismiss()
                                dialogManager?.closeUpgrade(false)
                            }
                            alertDialog?.apply { show() }
                        }

                    }
                }

                if (status == Status.INSTALL_SUCCESS) {
                    // 安装成功 关闭升级页面
                    dialogManager?.closeUpgrade(false)
                }

            }
        }
    }

    private fun createDialog(
        dialogBuilder: SkyAlertDialogBuilder,
        onConfirm: (DialogInterface) -> Unit
    ): AlertDialog? {
        // The texts are chosen by network state when the dialog is built: the dialog_mobile
        // strings with network, and the dialog_wifi strings without it. Being non-cancelable, the
        // dialog closes only through its buttons.
        return if (NetworkMonitor.instance.networkInfo.networkAvailable) {
            // 蜂窝网络
            dialogBuilder
                .setTitle(context.getString(R.string.dialog_mobile_title))
                .setCancelable(false)
                .setNegativeButton(context.getString(R.string.dialog_mobile_cancel), null)
                .setPositiveButton(context.getString(R.string.dialog_other_confirm)) { dialog, _ ->
                    onConfirm(dialog)
                }.create()
        } else {
            dialogBuilder
                .setTitle(context.getString(R.string.dialog_wifi_title))
                .setCancelable(false)
                .setNegativeButton(context.getString(R.string.dialog_wifi_cancel), null)
                .setPositiveButton(context.getString(R.string.dialog_confirm)) { dialog, _ ->
                    onConfirm(dialog)
                }.create()
        }
    }


    fun getInstallCallback(): IAppInstallCallback {
        return installCallback
    }

    /**
     * Stores both values as reported, with no check that bytes stays within total.
     */
    private fun setProgress(bytes: Long, total: Long) {
        downloadedBytes = bytes
        totalBytes = total
    }

}
