/*
 * Answers messages from the Flutter side, chosen by MethodType, by running a native action and
 * replying through the supplied callback with a MessageResult. The actions are privacy agreement
 * or revocation, identity verification, brand, network and credential queries, and opening
 * feedback or HTML pages. dealFlutterCall is the only entry point, and the private helpers start
 * intents, run background work on GlobalScope or show a dialog on the held Activity. Some branches
 * reply later from another callback or coroutine, so the reply can arrive after dealFlutterCall
 * has already returned true. Unmatched types return false and never touch the callback.
 */
package com.solmevia.transfer.plugin

import android.app.Activity
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.solmevia.transfer.App
import com.solmevia.transfer.MessageResult
import com.solmevia.transfer.MessageSource
import com.solmevia.transfer.MethodType
import com.solmevia.transfer.R
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.pickup.FileQueryHelper
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.DialogUtils
import com.solmevia.transfer.statistics.DtCollectUtl
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.NetworkUtils
import com.solmevia.transfer.utils.UriParser
import app.hotspot.PriProxyUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.biometric.BiometricAuthHelper
import app.state.StateManager

/**
 * 隐私安全检测结果
 */
class FSafeCheckPluginDelegate(
    private val activity: Activity,
    private val mStateManger: StateManager
) {
    /**
     * Single Logger2 tag shared by every log line in this class.
     */
    private val tag = "FSafeCheckPluginDelegate"
    private val handler = Handler(Looper.getMainLooper())

    /**
     * 客户端主动触发安全检测
     *
     * @return 返回true，表示已经处理; 返回false, 表示未处理
     */
    fun dealFlutterCall(msg: MessageSource, callback: (Result<MessageResult>) -> Unit): Boolean {
        // Every matched branch below returns true, and only the empty else branch falls through to
        // return false.
        when (msg.methodType) {
            MethodType.FTRANSFERBUTTONCLICKED -> {
                // The type value is untyped and compared with the Int literals 1 and 2, so any
                // other value, or a missing params map, starts nothing but still gets code 0.
                val type = msg.params?.get("type")
                Logger2.info(tag, "FTRANSFERBUTTONCLICKED, $type")
                when (type) {
                    1 -> {
                        // The code 0 reply below carries no verification outcome, which goes out
                        // only through postAuthenticationResult with type 1.
                        PrivCheckTool().verifyPrivacy(activity) {
                            // 独立空间验证结果反馈给手机
                            App.INSTANCE.nativePlugin?.postAuthenticationResult(success = it, type = 1)
                        }
                    }

                    2 -> {
                        BiometricAuthHelper.startUnlock(activity)
                    }
                }
                callback.invoke(Result.success(MessageResult(code = 0)))
                return true
            }

            MethodType.FAGREEPRIVACY -> {
                // The flag is stored before app-wide initialization runs, and then the repair-mode
                // check and the media scan follow.
                App.setPrivacyChecked(true)
                App.INSTANCE.initWhenAgreePrivacy()
                // In repair mode a dialog is shown whose button closes the activity, while the
                // scan and the success reply still go ahead.
                if (isRepairMode()) {
                    showRepairModeTip()
                }
                scanMimeType()
                callback.invoke(Result.success(MessageResult(code = 0)))
                return true
            }

            MethodType.FREPEALPRIVACY -> {
                // Revoking clears the flag and turns off DtCollectUtl, but nothing set up in
                // initWhenAgreePrivacy is undone here.
                App.setPrivacyChecked(false)
                DtCollectUtl.setEnabled(false)
                callback.invoke(Result.success(MessageResult(code = 0)))
                return true
            }

            MethodType.FGETBRAND -> {
                callback.invoke(
                    Result.success(
                        MessageResult(
                            code = 0,
                            details = mapOf(
                                "brand" to if (AppFeatures.probe.isOwnDevice()) {
                                    1
                                } else {
                                    3
                                },
                            )
                        )
                    )
                )
                return true
            }

            MethodType.FGETREMOTEBRAND -> {
                val remotePhone = PhoneMgr.remotePhone
                val remoteBrand = remotePhone?.brand
                // The result is -1 when there is no remote phone or its brand is null, 1 when
                // isOwnBrand accepts the brand, and 3 for any other brand, so with no peer known
                // the caller receives brand -1.
                val brand = if (remoteBrand != null) {
                    when {
                        AppFeatures.probe.isOwnBrand(remoteBrand) -> {
                            1
                        }

                        else -> {
                            3
                        }
                    }
                } else {
                    -1
                }
                callback.invoke(
                    Result.success(
                        MessageResult(
                            code = 0,
                            details = mapOf(
                                "brand" to brand,
                            )
                        )
                    )
                )
                return true
            }

            MethodType.FNIOFEEDBACKVIEWER -> {
                jumpFeedback()
                callback.invoke(Result.success(MessageResult(code = 0)))
                return true
            }

            MethodType.FNIOHTMLVIEWER -> {
                // weburl is cast to a non-null String, while title may be null and is passed
                // through unchanged.
                val url = msg.params?.get("weburl") as String
                val title = msg.params?.get("title") as String?
                jump2HtmlViewer(url, title)
                callback.invoke(Result.success(MessageResult(code = 0)))
                return true
            }

            MethodType.FNETWORKSTATUS -> {
                val appContext = App.INSTANCE.applicationContext
                // Availability is reported in details as status 0 and unavailability as 1, and the
                // outer code stays 0 in both cases.
                val status = if (NetworkUtils.isNetworkAvailable(appContext)) {
                    0
                } else {
                    1
                }
                callback.invoke(
                    Result.success(
                        MessageResult(
                            code = 0,
                            details = mutableMapOf(
                                "status" to status
                            )
                        )
                    )
                )
                return true
            }

            MethodType.FSYSTEMPASSWORDSTATUS -> {
                val type = msg.params?.get("type")
                Logger2.info(tag, "FSYSTEMPASSWORDSTATUS, $type")
                when (type) {
                    1 -> {
                        // The reply is deferred to the checkPrivacyCredential callback with code 0
                        // when a credential exists and -1 otherwise, and this branch returns true
                        // without waiting for it.
                        PrivCheckTool().checkPrivacyCredential(activity) { hasPriSpacePwd ->
                            Logger2.info(tag, "hasPriSpacePwd=$hasPriSpacePwd")
                            val status = if (hasPriSpacePwd) {
                                0
                            } else {
                                -1
                            }
                            callback.invoke(Result.success(MessageResult(code = status)))
                        }
                        return true
                    }

                    2 -> {
                        // This check is synchronous and uses the same mapping: code 0 when a
                        // secure keyguard is set, -1 when not.
                        val hasScreenPwd = BiometricAuthHelper.hasSecureKeyguard(activity)
                        Logger2.info(tag, "hasScreenPwd=$hasScreenPwd")
                        val status = if (hasScreenPwd) {
                            0
                        } else {
                            -1
                        }
                        callback.invoke(Result.success(MessageResult(code = status)))
                        return true
                    }
                }

                // Reached only when type is neither 1 nor 2, so unknown types get code -1.
                callback.invoke(Result.success(MessageResult(code = -1)))

                return true
            }

            MethodType.FCELLULARSTATUS -> {
                // Type.Main -> Type.Default -> Type.Main
                GlobalScope.launch(Dispatchers.Default) {
                    // The lookup runs on the Default dispatcher, and the reply is posted back on
                    // Main. dealFlutterCall returns true before either coroutine has run, and
                    // details status carries the raw enable value.
                    val enable = PriProxyUtils.getCellularDataEnabled()

                    GlobalScope.launch(Dispatchers.Main) {
                        Logger2.info(tag, "FCELLULARSTATUS, $enable")

                        callback.invoke(
                            Result.success(
                                MessageResult(
                                    code = 0,
                                    details = mutableMapOf("status" to enable)
                                )
                            )
                        )
                    }
                }
                return true
            }
            else -> {}
        }

        return false
    }

    /**
     * Only runs on own devices. It loads the class by name, creates an instance and calls
     * currentUserIsRepairMode by reflection. Any exception, such as a missing class or method or a
     * failed cast, leaves the result false.
     */
    private fun isRepairMode(): Boolean {
        var repairMode = false
        if (AppFeatures.probe.isOwnDevice()) {
            try {
                val clz = Class.forName("android.app.SkyActivityManagerImpl")
                val activityManager = clz.newInstance()
                val method = clz.getMethod("currentUserIsRepairMode")
                repairMode = method.invoke(activityManager) as Boolean
                Logger2.info(tag, "repairMode=$repairMode")
            } catch (ex: Exception) {
                // ignore
            }
        }

        return repairMode
    }

    private fun jump2HtmlViewer(url: String, title: String?) {
        val appContext = App.INSTANCE.applicationContext
        val netEnable = NetworkUtils.isNetworkAvailable(appContext)

        Logger2.info(tag, "jump2HtmlViewer, netEnable=$netEnable, , $title")

        // With a network, an intent for the htmlviewer package is sent with the URL in the SkyUrl
        // extra and the title in EXTRA_TITLE. A failure to start it is only logged.
        if (netEnable) {
            try {
                val intent = Intent("com.solmevia.intent.skyhtmlview")
                intent.setPackage("com.android.htmlviewer")
                intent.putExtra("SkyUrl", url)
                intent.putExtra(Intent.EXTRA_TITLE, title)
                activity.startActivity(intent)
            } catch (ex: Exception) {
                Logger2.error(tag, "jump2HtmlViewer error", ex)
            }
        } else {
            // 没有网络显示本地兜底页面
            GlobalScope.launch(Dispatchers.Default) {
                val fileUri = UriParser().getLicenseHtmlUri(url)
                if (fileUri != null) {
                    showHtmlLocal(fileUri)
                }
            }
        }
    }

    /**
     * Opens the feedback page through ACTION_VIEW on a custom-scheme URI. If no app handles it,
     * the exception is logged and the caller still gets a success reply.
     */
    private fun jumpFeedback() {
        Logger2.info(tag, "jumpFeedback")
        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse("feedback://vendor.example:/submitproblem?source=transfer")
            activity.startActivity(intent)
        } catch (ex: Exception) {
            Logger2.error(tag, "jumpFeedback error", ex)
        }
    }

    /**
     * Asks the media scanner, from a background coroutine, to scan the primary external storage
     * root using the archive and document MIME types from FileQueryHelper. The completion lambda
     * only logs and ignores its path and uri.
     */
    private fun scanMimeType() {
        GlobalScope.launch(Dispatchers.Default) {
            val mediaDir: MutableList<String> = ArrayList()
            mediaDir.add("/storage/emulated/0/")
            val mimeTypes: MutableList<String> = ArrayList()
            mimeTypes.addAll(FileQueryHelper.archiveMimeTypes)
            mimeTypes.addAll(FileQueryHelper.documentMimeTypes)
            Logger2.info(tag, "scan mimeTypes begin")
            MediaScannerConnection.scanFile(
                App.INSTANCE,
                mediaDir.toTypedArray(),
                mimeTypes.toTypedArray()
            ) { path, uri -> Logger2.info(tag, "scan mimeTypes done") }
        }
    }

    /**
     * A null uri only logs a warning. Otherwise the URI is opened as text/html in the htmlviewer
     * package with an empty title.
     */
    private fun showHtmlLocal(uri: Uri?) {
        if (uri == null) {
            Logger2.warn(tag, "showHtmlLocal failed, because uri is null")
        } else {
            Logger2.info(tag, "showHtmlLocal uri:$uri")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "text/html")
            intent.putExtra(Intent.EXTRA_TITLE, "")
            // Only content URIs get the read grant, so the viewer can open a provider-backed file,
            // while file URIs are passed without it.
            if ("content" == uri.scheme) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.setPackage("com.android.htmlviewer")
            // A missing viewer is caught and logged, so nothing is shown and no error reaches the
            // caller.
            try {
                activity.startActivity(intent)
            } catch (ex: Exception) {
                Logger2.error(tag, "Failed to find viewer", ex)
            }
        }
    }

    /**
     * Shows a dialog with no title, a localized message and an acknowledge button. Pressing it
     * finishes the activity, so the app cannot be used in repair mode.
     */
    private fun showRepairModeTip() {
        val content = activity.resources.getString(R.string.no_support_repaired_mode)
        val know = activity.resources.getString(R.string.understand)
        DialogUtils.showTipDialog(activity, null, content, know) {
            Logger2.info(tag, "exit when in repair mode")
            activity.finish()
        }
    }
}
