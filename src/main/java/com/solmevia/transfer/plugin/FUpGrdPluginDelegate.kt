/*
 * Handles update-related and Wi-Fi-settings messages for one activity: dealFlutterCall dispatches
 * on the message's method type and answers through the supplied callback. When running as a system
 * app, update checks go through MsCoreManager.updateService, whose result arrives in an
 * UpdateCallback. Otherwise a coroutine on Dispatchers.IO queries UpgradeApi, and buildCheckResult
 * turns the response into a MessageResult. Replies from background work are posted to a
 * main-looper Handler, and the in-progress flags live in the companion object, so every instance
 * shares them.
 */
package com.solmevia.transfer.plugin

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.solmevia.mscoreclientsdk.MsCoreManager
import com.solmevia.transfer.App
import com.solmevia.transfer.MessageResult
import com.solmevia.transfer.MessageSource
import com.solmevia.transfer.MethodType
import com.solmevia.transfer.net.skyupdate.common.bean.BaseResponse
import com.solmevia.transfer.net.skyupdate.common.bizdata.AppBaseInfo
import com.solmevia.transfer.net.skyupdate.common.moshi.Moshior
import com.solmevia.transfer.net.skyupdate.common.net.FastNet
import com.solmevia.transfer.net.skyupdate.data.request.AppUpgradeInfo
import com.solmevia.transfer.newphone.NewPhoneStateMgr
import com.solmevia.transfer.oldphone.OldPhoneStateMgr
import com.solmevia.transfer.pickup.InstallSilentHelper
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.Logger2

import gb.UpgradeApi

import callback.UpdateCallback

import app.state.StateManager

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File
import java.lang.ref.WeakReference
import java.lang.reflect.ParameterizedType
import java.util.LinkedHashMap

/**
 * description:apk 更新相关plugin
 */
class FUpGrdPluginDelegate(
    private val activity: Activity,
    private val stateManager: StateManager,
) {

    /**
     * Main-thread handler; replies produced after asynchronous work (the service check, the dialog
     * delay, the network query) are posted here so the callback runs on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    //上次更新接口的回调
    private var lastResponse: BaseResponse<AppBaseInfo>? = null

    /**
     * Returning true means the message was consumed here; for any other method type it returns
     * false without touching the callback. The opt-in is required because GlobalScope is marked
     * DelicateCoroutinesApi.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun dealFlutterCall(it: MessageSource, callback: (Result<MessageResult>) -> Unit): Boolean {
        when(it.methodType) {
            MethodType.FCHECKNEWVERSION -> {
                val messageResult = MessageResult(0)
                // showNewDialog reads the activity through this weak reference and only logs if it
                // has been collected.
                val actRef= WeakReference(activity)
                // As a system app the update service handles checking and the dialog; otherwise
                // the server is queried directly and downloaded APKs go to the package installer.
                if (AppFeatures.probe.isSystemApp()) {
                    val exec = it.params?.get("execute")
                    if(exec == "checkNew") {
                        checkNewApp(callback)
                        return true
                    } else if (exec == "showNewDialog") {
                        showNewDialog(actRef,callback,messageResult)
                        return true
                    } else {
                        // Unknown or missing execute values still get a success reply with code 0,
                        // so the caller is not left waiting.
                        callback(Result.success(messageResult))
                        Logger2.debug(TAG, "setting newApp else ")
                        return true
                    }
                } else {
                    val exec = it.params?.get("execute")
                    if (exec == "checkNew") {
                        // The network query runs on the IO dispatcher; thirdCheckNew posts its
                        // reply back to the main thread.
                        GlobalScope.launch(Dispatchers.IO) {
                            thirdCheckNew(callback)
                        }
                        return true
                    } else if (exec == "installNew") {
                        var filePath = ""
                        // A missing or non-string apkPath makes the cast throw; the exception is
                        // caught, filePath stays empty, no install is attempted, and the caller
                        // still gets success.
                        try {
                            filePath = it.params?.get("apkPath") as String
                        } catch (e: kotlin.Exception) {
                            e.printStackTrace()
                        }
                        if (!TextUtils.isEmpty(filePath)) {
                            installApk(File(filePath))
                        }
                        callback(Result.success(messageResult))
                        return true
                    } else {
                        callback(Result.success(messageResult))
                        return true
                    }
                }
            }
            MethodType.FINSTALLAPK -> {
                val apkPath = it.params?.get("apkPath") as String
                val silent = it.params?.get("silent") as Int
                // Success is sent before the install starts, so the reply only acknowledges the
                // request, not the outcome.
                callback(Result.success(MessageResult(0)))
                GlobalScope.launch(Dispatchers.IO) {
                    // silent equal to 1 selects InstallSilentHelper; any other value opens the
                    // system installer screen.
                    if (1 == silent) {
                        installApkSilently(File(apkPath))
                    } else {
                        installApk(File(apkPath))
                    }
                }
                return true
            }

            MethodType.FWLANSETTING -> {
                // Replies at once; which settings screen opens depends on whether initial setup
                // has finished.
                callback(Result.success(MessageResult(0)))
                //是否完成初始向导
                val isCompletedStart = Settings.Secure.getInt(
                    activity.contentResolver,
                    "user_setup_complete", 0) == 1

                // user_setup_complete reads 1 once setup is done; before that (0, or absent and
                // defaulted to 0) the wizard-specific Wi-Fi activity is launched instead.
                if (isCompletedStart) {
                    activity.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    return true
                }

                // Explicit component in the settings package, with a bundle carrying
                // extra_independent_call true; if the activity cannot be started the exception is
                // only logged.
                try {
                    val intent = Intent()
                    intent.component =
                        ComponentName(
                            "com.android.settings",
                            "com.solmevia.settings.wifi.SkyNetworkForWizardActivity"
                        )
                    val bundle = Bundle()
                    bundle.putBoolean("extra_independent_call", true)
                    intent.putExtra("extra_show_fragment_args", bundle)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    Logger2.error(TAG, "fail to start SkyNetworkForWizardActivity", e)
                }
                return true
            }

            else -> {

            }
        }
        // Reached only for method types not listed above.
        return false
    }

    /**
     * Every branch returns code 0 with a hasNew entry; only the message and details differ.
     * Example: code 200, uri com.solmevia.transfer and apk.versionCode 1002009 gives hasNew true
     * plus the download fields; versionCode 1002008 gives "current is newest".
     */
    private fun buildCheckResult(
        context: Context,
        resp: BaseResponse<AppBaseInfo>?
    ): MessageResult {
        //未获取到检测新版本Version，当作无更新
        if (resp == null) {
            return MessageResult(0, message = "response null", details = mapOf("hasNew" to false))
        }
        // Any response code other than 200 is treated as no update.
        if (resp.code != 200) {
            return MessageResult(0, message = "server response error", details = mapOf("hasNew" to false))
        }
        // The data must carry this exact package uri; data for any other uri counts as no update.
        val newAppInfo = resp.data
        //数据中无新版本，当作无更新
        if (newAppInfo == null || newAppInfo.uri != "com.solmevia.transfer") {
            return MessageResult(0, message = "new info null", details = mapOf("hasNew" to false))
        }else {
            val apkInfo = newAppInfo.apk
            if (apkInfo != null) {
                // Strictly greater than the versionCode sent in thirdCheckNew; an equal or lower
                // server version counts as current.
                if(apkInfo.versionCode > 1002008L) {
                    //有版本更新
                    return MessageResult(0, message = "has new version", details = mapOf(
                        "hasNew" to true,
                        "iconUrl" to newAppInfo.iconUrl,
                        "versionCode" to apkInfo.versionCode,
                        "versionName" to apkInfo.versionName,
                        "executionMode" to apkInfo.executionMode,
                        "downloadUrl" to apkInfo.downloadUrl,
                        "hashValue" to apkInfo.hashValue,
                        "fileSize" to apkInfo.fileSize,
                        "releaseAt" to apkInfo.releaseAt,
                        "releaseNote" to apkInfo.releaseNote
                    ))
                } else {
                    return MessageResult(0, message = "current is newest", details = mapOf("hasNew" to false))
                }
            } else {
                return MessageResult(0, message = "new info null", details = mapOf("hasNew" to false))
            }
        }
    }

    /**
     * Builds a content URI from the app's FileProvider (authority packageName plus .fileprovider)
     * and grants the installer read access. canRequestPackageInstalls is only logged; the intent
     * is sent either way. A file outside the provider's configured paths makes getUriForFile
     * throw, which is caught and logged.
     */
    private fun installApk(file:File) {
        Logger2.debug(TAG, "installApk")
        try {
            val context = App.getApp()
            val haveInstallPermission: Boolean = context.packageManager.canRequestPackageInstalls()
            Logger2.debug(TAG, "installApk haveInstallPermission:" + haveInstallPermission);
            val intent = Intent(Intent.ACTION_VIEW);
            // 由于没有在Activity环境下启动Activity,设置下面的标签
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //加入flag
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //执行的数据类型
            intent.setDataAndType(
                FileProvider.getUriForFile(
                    context,
                    context.packageName + ".fileprovider",
                    file
                ),
                "application/vnd.android.package-archive"
            );
            context.startActivity(intent);
        } catch (e: Exception) {
            Logger2.error(TAG, "installApk err", e)
        }
    }

    /**
     * Only logs the helper's integer result; result starts at 1 and keeps that value if the helper
     * throws. Nothing is reported back to the caller.
     */
    private fun installApkSilently(file:File) {
        Logger2.debug(TAG, "installApkSilently")
        val context = App.getApp()
        var result = 1
        try {
            val packageName = context.packageName
            result = InstallSilentHelper.installSilently(
                context, file, packageName
            )
        } catch (e: Exception) {
            Logger2.error(TAG, "installApkSilently err", e)
        }
        Logger2.debug(TAG, "installApkSilently result:" + result)
    }

    /**
     * checkingNewApp prevents overlapping checks: while one is running, later calls log and return
     * without replying. With no update service the caller gets hasNew false at once.
     */
    private fun checkNewApp(callback: (Result<MessageResult>) -> Unit) {
        // Nullable copy is cleared after the first delivery, so repeated onCheckResult calls reply
        // at most once.
        var callbackProxy: ((Result<MessageResult>) -> Unit)? = callback
        Logger2.info(TAG, "check newApp begin:" + checkingNewApp)
        if (!checkingNewApp) {
            val listener = MsCoreManager.updateService
            if (listener == null) {
                callback(Result.success(MessageResult(0, details = mapOf("hasNew" to false))))
                return
            }
            checkingNewApp = true
            listener.onInit(App.getApp().applicationContext,
                object : UpdateCallback {
                    override fun onCheckResult(newAppFound: Boolean) {
                        Logger2.info(
                            TAG,
                            "check newApp:>>>>>" + newAppFound
                        )
                        // Cleared before posting, so a new check can begin as soon as this result
                        // arrives.
                        checkingNewApp = false
                        val messageResult = MessageResult(0, details = mapOf("hasNew" to newAppFound))
                        handler.post {
                            try {
                                // Exceptions thrown by the callback are swallowed here.
                                callbackProxy?.invoke(Result.success(messageResult))
                                callbackProxy =null
                            }catch (e:kotlin.Exception){}
                        }
                    }
                })
        }
    }
    companion object {
        private const val TAG = "FUpGrdPluginDelegate"

        //是否正在检查新版本
        @Volatile
        private var checkingNewApp = false

        //新版本弹窗是否正在显示
        @Volatile
        private var showingDialog = false
    }

    /**
     * Calls updateService.onRelease with the activity only when both phone state managers are idle
     * and no earlier call is inside its one-second window; otherwise it only logs. Either way,
     * after 1000 ms showingDialog is reset and the caller gets messageResult, so a second call
     * within that second is skipped.
     */
    private fun showNewDialog(actRef: WeakReference<Activity>,
                              callback: (Result<MessageResult>) -> Unit,messageResult: MessageResult){
        val beforeConnected = NewPhoneStateMgr.newPhoneStateMgr.isIdle
        val beforeConnectedOld = OldPhoneStateMgr.oldPhoneStateMgr.isIdle()
        if (beforeConnected && beforeConnectedOld && !showingDialog) {
            val act: Activity? = actRef.get()
            act?.apply {
                Logger2.debug(TAG, "newApp dialog:>>>>>")
                showingDialog = true
                MsCoreManager.updateService?.onRelease(this)
            } ?: Logger2.debug(
                TAG,
                "newApp dialog, activity null"
            )
        } else {
            Logger2.debug(
                TAG,
                "newApp dialog, no beforeConnected:" + beforeConnected + "," + beforeConnectedOld
            )
        }
        handler.postDelayed({
            showingDialog = false
            callback(Result.success(messageResult))
        }, 1000L)
    }

    //第三方apk 检查云端升级
    private suspend fun thirdCheckNew(callback: (Result<MessageResult>) -> Unit) {
        // Identifies this package with fixed versionCode 1002008 and versionName 1.2.8;
        // buildCheckResult compares against the same code.
        val newAppInfo = AppUpgradeInfo().apply {
            //新增 app 字段，安装包身份信息AppUpgradeInfo
            uri = activity.packageName
            //新增 app 字段，安装包身份信息AppUpgradeInfo
            versionCode = 1002008L
            //新增 app 字段，安装包身份信息AppUpgradeInfo
            versionName = "1.2.8"
        }
        // The anonymous TypeHolder subclass keeps Map<String, Any> in its generic superclass,
        // which reflection recovers for the Moshi adapter; if parsing throws, originData is null.
        val originData = try {
            val type = (object : Moshior.TypeHolder<Map<String, Any>>() {}.javaClass
                .genericSuperclass as ParameterizedType).actualTypeArguments.first()
            Moshior.moshi.adapter<Map<String, Any>>(type).fromJson("")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Starts from the parsed map when present, else an empty LinkedHashMap; the app and
        // is_third_party entries then overwrite any keys of the same name.
        val requestParams = originData?.toMutableMap() ?: LinkedHashMap<String, Any>()
        requestParams["app"] = newAppInfo

        //供sdk内部使用，是否是第三方应用
        requestParams["is_third_party"] = true
        //第三方应用，查询最新安装包API
        //请求获取最新安装包API
        Logger2.info(
            TAG,
            "checkNew third->net create"
        )
        var net: UpgradeApi? = null
        var resp: BaseResponse<AppBaseInfo>? = null
        try {
            // A failure creating the API or running the query leaves resp null, which
            // buildCheckResult reports as hasNew false.
            net = FastNet.create(UpgradeApi::class.java)
            resp = net.queryLatestApp(requestParams)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        Logger2.debug(
            TAG,
            "checkNew third response = $resp"
        )
        // Stored even when null, replacing any earlier response.
        lastResponse = resp
        val context = activity.applicationContext
        val messageResult = buildCheckResult(
            context,
            resp
        )
        // The reply is delivered on the main thread.
        handler.post { callback(Result.success(messageResult)) }
    }
}
