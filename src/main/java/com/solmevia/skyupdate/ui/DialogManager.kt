/*
 * Drives an in-app upgrade flow as a bottom panel, from showing the offer through download
 * progress to the install state, or to closing or exiting the app. showUpgradeDialog binds the
 * offer and shows the panel; the confirm button may route through showTrafficAlert before
 * startDownload, which starts the download, registers an install callback and polls progress with
 * a timer. The string upgradeState ("upgrade_show", "download_progress", "install") decides what
 * back press does, and executionMode ("normal" or "mandatory") decides whether leaving only closes
 * the panel or ends the process. closeUpgrade clears context, after which the methods that first
 * check context return early.
 */
package com.solmevia.skyupdate.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import appreport.AppInfoReporter
import com.bumptech.glide.Glide
import com.solmevia.appstoreapi.callback.IAppInstallCallback
import com.solmevia.skydesign.bottompanel.SkyBottomPanelBuilder
import com.solmevia.skydesign.bottompanel.SkyBottomPanelDialog
import com.solmevia.skydesign.dialog.SkyAlertDialogBuilder
import com.solmevia.skyupdate.callback.DownloadCallback
import com.solmevia.skyupdate.data.AppBaseInfo
import com.solmevia.skyupdate.utils.AppStoreHelper
import com.solmevia.skyupdate.utils.AppSystemInfo
import com.solmevia.skyupdate.utils.DownloadUtils
import com.solmevia.skyupdate.utils.NetworkParserUtils
import com.solmevia.skyupdate.utils.UpgradeSpUtil
import com.solmevia.skyupdate.utils.dp2px
import com.solmevia.skyupdate.utils.isContextDestroyed
import databinding.UpgradeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LogFacade
import com.solmevia.transfer.R
import stats.StatReporter
import java.util.Timer
import java.util.TimerTask

class DialogManager(context: Context) {
    private var context: Context? = context
    /**
     * Inflated once per manager; every panel and progress update writes into this same view tree.
     */
    private val upgradeBinding: UpgradeBinding = UpgradeBinding.inflate(LayoutInflater.from(context))
    private var panelBuilder: SkyBottomPanelBuilder? = null
    private var bottomPanelDialog: SkyBottomPanelDialog? = null
    private var trafficAlertDialog: AlertDialog? = null
    private var progressTimer: Timer? = null
    private var downloadPath: String? = null
    private var installCallback: IAppInstallCallback? = null
    private val tag: String = "DialogManager"
    /**
     * Empty until the panel is shown; handleBackPressed treats any value it does not match as not
     * consumed.
     */
    private var upgradeState = ""
    /**
     * Set from the bound app info; null or any value other than "normal" or "mandatory" makes the
     * later and exit buttons do nothing.
     */
    private var executionMode: String? = ""
    private var appId: String? = ""

    /**
     * show upgrade Dialog
     */
    fun showUpgradeDialog(appInfo: AppBaseInfo?) {
        // A null context means closeUpgrade has already run, so nothing is shown again.
        val ctx = context ?: return
        if (ctx.isContextDestroyed()) {
            LogFacade.debug(tag, "checkActivity is Destroyed")
            return
        }
        // Guards against stacking a second panel when this is called while one is visible.
        if (bottomPanelDialog?.isShowing == true) {
            LogFacade.debug(tag, "upgrade dialog already exist")
            return
        }

        panelBuilder = SkyBottomPanelBuilder(ctx)
        panelBuilder
            ?.setCancelable(false)
            ?.setCanceledOnTouchOutside(false)
            ?.setCustomView(upgradeBinding.root)
            ?.setDragVisible(false)
            ?.setNoDrag(true)
            ?.setOnBackPressedListener(object : SkyBottomPanelDialog.OnBackPressedListener() {
                // The returned Boolean tells the panel whether the back press was consumed.
                override fun consumeBackPress() = handleBackPressed()
            })
        bottomPanelDialog = panelBuilder?.dialog
        bottomPanelDialog?.setCanceledOnTouchOutside(false)
        // Views are filled before show() so the panel never appears empty.
        bindUpgradeInfo(appInfo)
        bottomPanelDialog?.show()
        upgradeState = "upgrade_show"
        // appId is kept for later pause, start and install-callback calls, which pass it to
        // AppStoreHelper.
        appId = appInfo?.id
    }

    fun startWatchingProgress(totalSize: Long?, callback : DownloadCallback) {
        // Cancels any earlier watcher so only one timer polls a download.
        progressTimer?.cancel()
        progressTimer = Timer()
        progressTimer?.schedule(object : TimerTask() {
            override fun run() {
                // With a null or non-positive total the task does nothing on each tick, so the
                // timer keeps running until closeUpgrade cancels it.
                if (totalSize != null && totalSize > 0) {
                    val currentSize = callback.downloadedBytes
                    LogFacade.debug(tag, "start download currentSize:${currentSize}  totalSize:$totalSize")
                    val progress = DownloadUtils.getProgress(currentSize,totalSize)
                    LogFacade.debug(tag, "start download progress:$progress")
                    // For example 99 only refreshes the bar and text, while 100 or more switches
                    // to the install state once and stops polling.
                    if (progress < 100) {
                        LogFacade.debug(tag, "progress：$progress")
                        // The timer runs on its own thread, so view updates are posted to the main
                        // dispatcher.
                        GlobalScope.launch(Dispatchers.Main) {
                            upgradeBinding.progressBar.progress = progress.toInt()
                            upgradeBinding.downloadInfo.text =
                                DownloadUtils.formatProgressText(currentSize, totalSize)
                            upgradeBinding.progress.text = "$progress%"
                        }
                    } else {
                        GlobalScope.launch(Dispatchers.Main) {
                            showInstallState()
                            AppStoreHelper.removeInstallCallback(installCallback)
                            progressTimer?.cancel()
                        }
                    }
                }
            }
        }, 10L, 500L)
    }

    /**
     * attempt to handle back press
     */
    fun handleBackPressed(): Boolean {
        // Returns true when the press is handled here; false leaves the panel open, as in the
        // install state.
        when (upgradeState) {
            "upgrade_show" -> {
                handleUpgradeAction(executionMode)
                return true
            }

            "download_progress" -> {
                if ("mandatory" == executionMode) {
                    // 强制升级back无任何响应
                    return false
                }

                // In normal mode back pauses the download and closes only the panel; any other
                // mode falls through to return false.
                if ("normal" == executionMode) {
                    AppStoreHelper.pauseDownload(appId)
                    closeUpgrade(false)
                    return true;
                }
            }

            "install" -> return false
        }
        return false
    }


    @SuppressLint("SetTextI18n")
    fun bindUpgradeInfo(info: AppBaseInfo?) {
        val ctx = context ?: return
        Glide.with(ctx.applicationContext)
            .load(info?.iconUrl)
            .into(upgradeBinding.upgradeIcon)
        upgradeBinding.upgradeTitle.text = info?.name
        val appSize = info?.apk?.fileSize
        upgradeBinding.downloadSize.text =
            ctx.getString(R.string.upgrade_app_size) + DownloadUtils.formatSize(appSize)
        val versionName = info?.apk?.versionName ?: "0.0.0"
        upgradeBinding.upgradeVersion.text = ctx.getString(R.string.upgrade_version_name) + versionName
        val releaseNote = info?.apk?.releaseNote ?: ctx.getString(R.string.upgrade_default_release_note)
        upgradeBinding.tvLogText.text = releaseNote
        // Shows the scroll hint only once the release notes are scrolled past 8 dp.
        upgradeBinding.svLog.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 8f.dp2px()) {
                upgradeBinding.logScrollIcon.visibility = View.VISIBLE
            } else {
                upgradeBinding.logScrollIcon.visibility = View.GONE
            }
        }
        this.executionMode = info?.apk?.executionMode
        val upgradeLaterBtn = upgradeBinding.cancelButton
        if ("normal" == executionMode) {
            upgradeLaterBtn.text = ctx.getString(R.string.upgrade_later)
        } else if ("mandatory" == executionMode) {
            upgradeLaterBtn.text = ctx.getString(R.string.upgrade_exit)
        }
        upgradeLaterBtn.setOnClickListener {
            handleUpgradeAction(executionMode)
        }
        upgradeBinding.confirmButton.setOnClickListener {
            // "none" and "no_network" both mean offline and only show a toast.
            val networkType = NetworkParserUtils.getInstance().getNetworkType(context!!)
            if ("none" != networkType && "no_network" != networkType) {
                StatReporter.report("0x54030008","mine_update_sdk_status","update_now")
                // On mobile data the alert is shown only when the stored reminder setting equals
                // "everytime", which is also the default.
                val everyTime = "everytime" == getTrafficReminderSetting()
                LogFacade.debug(tag, "everyTimeStyle:$everyTime")
                if ("mobile" == networkType && everyTime) {
                    showTrafficAlert(info)
                } else {
                    startDownload(info)
                }
            } else {
                DownloadUtils.showToast(context)
            }
        }
    }

    fun handleUpgradeAction(
        executionMode: String?
    ) {
        // Later in normal mode stores the current time under downloadPath, but only once a path
        // has been set and context is still present.
        if ("normal" == executionMode) {
            if (!TextUtils.isEmpty(downloadPath) && context != null) {
                val currentTimeMillis = System.currentTimeMillis()
                UpgradeSpUtil.saveUpgradeInterval(
                    context!!,
                    downloadPath!!,
                    currentTimeMillis
                )
            }
            StatReporter.report("0x54030008","mine_update_sdk_status","update_later")
            closeUpgrade(false)
        } else if ("mandatory" == executionMode) {
            StatReporter.report("0x54030008","mine_update_sdk_status","update_exit")
            // Exit in mandatory mode ends the whole app through closeUpgrade(true).
            closeUpgrade(true)
        }
    }

    /**
     * Falls back to "everytime" both when context is gone and as the stored default.
     */
    fun getTrafficReminderSetting(): String {
        return context?.let {
            UpgradeSpUtil.readPrefString(
                it, "traffic_reminder_update_sp",
                "everytime"
            )
        }
            ?: return "everytime"
    }

    /**
     * Tears down in order: dialogs, download, timer, install listener and image cache, then
     * optionally the app, then the context.
     */
    fun closeUpgrade(realExit: Boolean) {
        bottomPanelDialog?.dismiss()
        trafficAlertDialog?.dismiss()
        panelBuilder = null
        //退出时取消下载
        AppStoreHelper.pauseDownload(appId)
        progressTimer?.cancel()
        //移除监听
        AppStoreHelper.removeInstallCallback(installCallback)
        context?.let {
            Glide.get(it.applicationContext).clearMemory()
        }
        // Mandatory mode exits even when realExit is false, for example when back press in the
        // normal-mode path is not taken.
        if (realExit || "mandatory" == executionMode) {
            if (context is Activity) {
                (context as Activity).apply {
                    finishAffinity()   // 结束整个应用
                    finishAndRemoveTask()  // 从最近任务中移除
                }
            }
            // Killing the process after finishing the tasks makes the exit complete even if other
            // components are still alive.
            Process.killProcess(Process.myPid())
        }
        // Cleared last so the steps above can still use it; later calls that check context do
        // nothing.
        context = null
    }

    fun setDownloadPath(path: String?) {
        downloadPath = path
    }

    fun startDownload(info: AppBaseInfo?) {
        val ctx = context ?: return
        // Swaps the confirm buttons for the progress area and starts the bar at 0 of 100.
        upgradeBinding.confirmView.visibility = View.GONE
        upgradeBinding.progressView.visibility = View.VISIBLE
        upgradeBinding.progressBar.progress = 0
        upgradeBinding.progressBar.max = 100
        val appSize = info?.apk?.fileSize
        val formattedSizeText = DownloadUtils.formatProgressText(0L,appSize)
        upgradeBinding.downloadInfo.text = formattedSizeText
        upgradeBinding.progress.text = ctx.getString(R.string.download_progress_initial)
        // Set before the download starts so back press already follows the download rules.
        upgradeState = "download_progress"
        val versionCode = AppSystemInfo.fetchVersionCode(ctx, "com.solmevia.appstore")
        LogFacade.debug(tag,"start download appstore versionCode:$versionCode")
        // The store's version code picks the call: at or above 1000015 the whole info is passed,
        // otherwise only appId.
        if (versionCode >= 1000015L) {
            AppStoreHelper.startDownloadAsPriority(info)
        } else {
            AppStoreHelper.startDownload(appId)
        }
        val callback = DownloadCallback(ctx, this)
        // The callback is registered only if it supplies an install listener; progress is polled
        // from it either way.
        installCallback = callback.getInstallCallback()
        if (installCallback != null) {
            AppStoreHelper.addInstallCallback(installCallback!!, appId)
        }
        startWatchingProgress(appSize, callback)
    }

    fun showInstallState() {
        upgradeState = "install"
        upgradeBinding.progressView.visibility = View.GONE
        upgradeBinding.installSection.visibility = View.VISIBLE
    }

    fun showTrafficAlert(info: AppBaseInfo?) {
        val ctx = context ?: return
        val tags = ctx.getString(R.string.traffic_alert_dialog_title)
        val msgFormat = ctx.getString(R.string.traffic_alert_dialog_message)
        val appSize = info?.apk?.fileSize
        val message = String.format(msgFormat, DownloadUtils.formatSize(appSize))
        //避免重复显示弹窗
        if (trafficAlertDialog?.isShowing == true) return
        val versionCode =
            AppSystemInfo.fetchVersionCode(ctx, "com.solmevia.mscoreservice")
        // The service's version code picks the alert: below 1002000 only cancel or continue,
        // otherwise a choice between waiting for WLAN, using mobile data, or cancelling.
        if (versionCode < 1002000L) {
            trafficAlertDialog = SkyAlertDialogBuilder(ctx).setTitle(tags).setMessage(message)
                .setCancelable(true)
                .setNegativeButton(
                    ctx.getString(R.string.dialog_cancel)
                ) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(
                    ctx.getString(R.string.dialog_continue)
                ) { dialog, _ ->
                    dialog.dismiss()
                    startDownload(info)
                }
                .create()
        } else {
            trafficAlertDialog = SkyAlertDialogBuilder(ctx).setTitle(tags).setMessage(message)
                .setCancelable(true)
                .setPositiveButton(
                    ctx.getString(R.string.dialog_confirm_wlan)
                ) { dialog, _ ->
                    dialog.dismiss()
                    // Waiting for WLAN reports the app info and closes the panel without
                    // downloading.
                    AppInfoReporter().reportAppInfo(info)
                    closeUpgrade(false)
                }
                .setNeutralButton(ctx.getString(R.string.dialog_confirm_traffic)) { dialog, _ ->
                    dialog.dismiss()
                    startDownload(info)
                }
                .setNegativeButton(ctx.getString(R.string.dialog_cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
        }
        trafficAlertDialog?.show()
    }
}
