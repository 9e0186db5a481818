/*
 * Routes connection-related MessageSource calls to the old-phone and new-phone state machines and
 * answers each one through a Result callback. handleMessage is the only entry point. Each
 * recognised methodType sets handled, replies with code 0 and posts events to OldPhoneStateMgr or
 * NewPhoneStateMgr, and any other type returns false so the caller can try other handlers. Some
 * branches also read or act on shared singletons: PhoneConnMgr.state, ReqMgr and the App
 * instance's nativePlugin.
 */
package com.solmevia.transfer.plugin

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.solmevia.transfer.App
import com.solmevia.transfer.MainActivity
import com.solmevia.transfer.MessageResult
import com.solmevia.transfer.MessageSource
import com.solmevia.transfer.MethodType
import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.http.client.ReqMgr
import com.solmevia.transfer.newphone.NewPhoneEvent
import com.solmevia.transfer.newphone.NewPhoneStateMgr
import com.solmevia.transfer.newphone.OldPhoneType
import com.solmevia.transfer.oldphone.OldPhoneEvent
import com.solmevia.transfer.oldphone.OldPhoneStateMgr
import com.solmevia.transfer.statistics.DtCollectUtl
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.wifi.WifiUtils
import app.state.StateManager

class ConnectPluginDelegate(
    private val activity: Activity,
    private val stateManager: StateManager,
) {
    private val tag = "FConnectPluginDelegate"

    /**
     * For every handled type the callback is invoked exactly once, for FINITSTATE only after a
     * delay; for any other type the callback is not invoked and false is returned.
     */
    fun handleMessage(msg: MessageSource, callback: (Result<MessageResult>) -> Unit): Boolean {
        var handled = false
        when (msg.methodType) {
            // The four source-phone choices share one path: record a statistics label, map the
            // method to an OldPhoneType value, then post OLD_TYPE_CHOOSE carrying that value.
            MethodType.FFROMNIO, MethodType.FFROMANDROID, MethodType.FFROMHARMONY, MethodType.FFROMIPHONE -> {
                handled = true
                val type = when (msg.methodType) {
                    MethodType.FFROMNIO -> {
                        DtCollectUtl.setOldPhoneType("nio")
                        OldPhoneType.TYPE_OLD_PHONE_NIO.value
                    }

                    MethodType.FFROMANDROID -> {
                        DtCollectUtl.setOldPhoneType("android")
                        OldPhoneType.TYPE_OLD_PHONE_ANDROID.value
                    }

                    MethodType.FFROMHARMONY -> {
                        // HARMONY records the same statistics label as ANDROID but still yields
                        // its own OldPhoneType value.
                        DtCollectUtl.setOldPhoneType("android")
                        OldPhoneType.TYPE_OLD_PHONE_HARMONY.value
                    }

                    MethodType.FFROMIPHONE -> {
                        DtCollectUtl.setOldPhoneType("iphone")
                        OldPhoneType.TYPE_OLD_PHONE_IPHONE.value
                    }

                    else -> -1
                }

                NewPhoneStateMgr.newPhoneStateMgr
                    .sendEventWithValue(NewPhoneEvent.OLD_TYPE_CHOOSE.ordinal, type)
                callback(Result.success(MessageResult(code = 0)))
            }

            // Acknowledges with code 0 and posts no state event.
            MethodType.FCHOOSEASOLD -> {
                handled = true
                callback(Result.success(MessageResult(code = 0)))
            }

            MethodType.FSTARTCONNECT -> {
                handled = true
                // The reply goes out before apCfg is inspected, so the caller gets code 0 even
                // when the QR data is then rejected; rejection is signalled separately through
                // postNotifyConnResult.
                callback(Result.success(MessageResult(code = 0)))
                // The return true leaves handleMessage from inside the inlined let, so the manual
                // WLAN event below is posted only when apCfg is missing or null. For example, an
                // apCfg of "" posts -2 and returns, while no apCfg key reaches
                // MANUAL_CONNECT_WIFI.
                msg.params?.get("apCfg")?.let {
                    var isSended = false
                    // Only a non-empty String is forwarded as SCAN_QR data; an empty string or any
                    // non-String value falls through to the -2 notification.
                    if (it is String && it.isNotEmpty()) {
                        OldPhoneStateMgr.oldPhoneStateMgr
                            .sendEventWithData(OldPhoneEvent.SCAN_QR.ordinal, it)
                        isSended = true
                    }
                    if (!isSended) {
                        App.getInstance().nativePlugin?.postNotifyConnResult(-2)
                        Logger2.e(tag, "Illegal QrCode Info")
                    }
                    return true
                }
                // 没有二维码配置时手动连接WLAN
                OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.MANUAL_CONNECT_WIFI.ordinal)
            }

            MethodType.FSTOPCONNECT -> {
                handled = true
                // The state is read only for the log line; STOP_CONNECT is posted whatever the
                // state is.
                val state = PhoneConnMgr.state
                Logger2.info(
                    tag,
                    "stop connect from user, current state:$state"
                )
                callback(Result.success(MessageResult(code = 0)))
                OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.STOP_CONNECT.ordinal)
            }

            MethodType.FINITSTATE -> {
                handled = true
                NewPhoneStateMgr.newPhoneStateMgr.sendEvent(NewPhoneEvent.BACK_TO_IDLE.ordinal)
                OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.BACK_TO_IDLE.ordinal)
                // Both state managers are told to go back to idle first, and the reply is then
                // deferred by 20 ms on the main looper instead of being sent at once.
                Handler(Looper.getMainLooper()).postDelayed({
                    replySuccess(callback)
                }, 20)
            }

            MethodType.FLAUNCHSOURCE -> {
                handled = true
                // Unchecked cast that throws ClassCastException if the delegate was built with an
                // activity that is not a MainActivity. The action is both reported and returned
                // under the details key "action".
                val actionName = (activity as MainActivity).getLaunchAction()
                DtCollectUtl.reportLaunch(actionName)
                val details = mapOf("action" to actionName)
                callback.invoke(Result.success(MessageResult(code = 0, details = details)))
            }

            MethodType.FLAUNCHNATIVEPAGE -> {
                handled = true
                // A missing or non-String toPage becomes "". Any value other than "wifiSettings"
                // opens nothing but is still answered with code 0.
                val name = msg.params?.get("toPage") as? String ?: ""
                if (name == "wifiSettings") {
                    // 跳转系统WLAN设置页面
                    WifiUtils.openWifiSettings(activity)
                }
                callback(Result.success(MessageResult(code = 0)))
            }

            MethodType.FSTOPSYNCUPGRADE -> {
                handled = true
                val connMgr = PhoneConnMgr
                Logger2.info(
                    tag,
                    "stop sync upgrade from user, current state:${connMgr.state}"
                )
                callback(Result.success(MessageResult(code = 0)))
                // Only a CONNECTED state interrupts through ReqMgr.interrupt(true). Every other
                // state hands the stop to nativePlugin, and if nativePlugin is null nothing is
                // sent.
                if (connMgr.state == PhoneConnMgr.State.CONNECTED) {
                    // 连接正常，请求旧机停止升级
                    ReqMgr.interrupt(true)
                } else {
                    // 连接异常
                    App.getInstance().nativePlugin?.postStopSyncUpgrade()
                }
            }

            else -> {}
        }
        return handled
    }

    /**
     * Used only by the delayed FINITSTATE reply.
     */
    private fun replySuccess(callback: (Result<MessageResult>) -> Unit) {
        callback.invoke(kotlin.Result.success(MessageResult(code = 0)))
    }
}
