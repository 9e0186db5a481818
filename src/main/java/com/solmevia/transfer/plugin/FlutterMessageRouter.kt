/*
 * Receives native calls sent from Flutter and hands each one to a chain of feature delegates. Once
 * attached to an engine it registers itself through FlutterMessage.setUp, and incoming
 * MessageSource values then arrive at handleMessage. handleMessage offers the message to seven
 * delegates in a fixed order and stops at the first that reports it handled. The activity,
 * stateManager and permissionDelegate given to the router are passed into those delegates at
 * construction, and a message that no delegate claims receives a failure reply.
 */
package com.solmevia.transfer.plugin

import android.app.Activity
import com.solmevia.transfer.FlutterError
import com.solmevia.transfer.FlutterMessage
import com.solmevia.transfer.MessageResult
import com.solmevia.transfer.MessageSource
import com.solmevia.transfer.MethodType
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PermissionDelegate
import io.flutter.embedding.engine.plugins.FlutterPlugin
import app.state.StateManager

class FlutterMessageRouter(
    private val activity: Activity,
    private val stateManager: StateManager,
    private val permissionDelegate: PermissionDelegate
) : FlutterPlugin, FlutterMessage {
    private val tag = "FlutterCallNativePlugins"

    /**
     * The delegates are created eagerly together with the router. Their priority comes from the
     * order of calls in handleMessage, not from the order of these fields.
     */
    private val permissionPlugin = FPermissionPluginDelegate(permissionDelegate)
    private val connPlugin = ConnectPluginDelegate(activity, stateManager)
    private val transferDataPlugin =
        FTransferDataPluginDelegate(
            activity, permissionDelegate
        )
    private val safeCheckPlugin = FSafeCheckPluginDelegate(activity, stateManager)
    private val upgradePlugin = FUpGrdPluginDelegate(activity, stateManager)
    private val errReportPlugin = FErrReportPluginDelegate(activity.applicationContext)
    private val miscPlugin = CommPluginDelegate(activity, stateManager)

    override fun handleMessage(msg: MessageSource, callback: (Result<MessageResult>) -> Unit) {
        // 连接消息带有WLAN配置，不打印内容
        Logger2.debug(
            tag,
            "flutterSendMessage methodType = ${msg.methodType}, ${
                if (MethodType.FSTARTCONNECT == msg.methodType) null else msg
            }"
        )
        // The && chain short-circuits, so the first delegate that returns true answers and later
        // ones never see the message. For example, once connPlugin returns true for FSTOPCONNECT,
        // the five delegates after it are skipped. Reordering the calls changes which delegate
        // wins for a methodType that more than one of them claims.
        if (!permissionPlugin.dealFlutterCall(
                activity, msg, callback
            ) && !connPlugin.handleMessage(
                msg, callback
            ) && !transferDataPlugin.dealFlutterCall(
                msg, callback
            ) && !safeCheckPlugin.dealFlutterCall(
                msg, callback
            ) && !upgradePlugin.dealFlutterCall(
                msg, callback
            ) && !errReportPlugin.onMethodCall(
                msg, callback
            ) && !miscPlugin.handleMessage(
                msg, callback
            )
        ) {
            Logger2.e(tag, "flutterSendMessage methodType no matched msg = $msg")
            // The failure carries the code "unhandled" and names the unmatched methodType, so the
            // Flutter side gets an error instead of no answer.
            callback(Result.failure(FlutterError("unhandled", "no handler for ${msg.methodType}")))
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Logger2.debug(tag, "onAttachedToEngine")
        // Binds this instance as the FlutterMessage handler on the engine's binaryMessenger, which
        // is how calls reach handleMessage.
        FlutterMessage.setUp(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Logger2.debug(tag, "onDetachedFromEngine")
    }
}
