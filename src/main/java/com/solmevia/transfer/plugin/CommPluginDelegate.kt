/*
 * Answers native-info requests that arrive as messages. For the FFGETNATIVEINFO method type it
 * reads the infoType parameter; for "appIcon" it loads the app's own icon, encodes it to bytes and
 * replies through the callback. Every reply is wrapped in Result.success, and code 0 or -1 in the
 * MessageResult signals success or failure.
 */
package com.solmevia.transfer.plugin

import android.app.Activity
import androidx.core.graphics.drawable.toBitmap
import com.solmevia.transfer.MessageResult
import com.solmevia.transfer.MessageSource
import com.solmevia.transfer.MethodType
import com.solmevia.transfer.utils.BitmapUtils
import com.solmevia.transfer.utils.Logger2
import app.state.StateManager

// 公共信息插件, 用于处理公共的信息
class CommPluginDelegate(private val activity: Activity, private val stateManager: StateManager) {
    private val tag = "FCommPluginDelegate"

    fun handleMessage(
        msg: MessageSource,
        callback: (Result<MessageResult>) -> Unit
    ): Boolean {
        // Returns true once a FFGETNATIVEINFO message has been answered. Any other method type
        // returns false, and the callback is not called.
        return when (msg.methodType) {
            MethodType.FFGETNATIVEINFO -> {
                val infoType = msg.params?.get("infoType")
                Logger2.info(tag, "FFGETNATIVEINFO $infoType")
                infoType?.let {
                    when (it) {
                        "appIcon" -> {
                            val result = BitmapUtils.getAppIcon(
                                activity,
                                activity.application.packageName
                            )
                            val appIcon = BitmapUtils.toBytes(result?.toBitmap())
                            // Code is 0 only when both the icon and its byte form exist. Otherwise
                            // -1 is sent, still with the appIcon entry in details.
                            val code = if (result != null && appIcon != null) 0 else -1
                            val msgResult = MessageResult(
                                code = code,
                                details = mapOf("appIcon" to appIcon)
                            )
                            callback(Result.success(msgResult))
                        }

                        else -> {
                            // Any infoType other than "appIcon" gets a single -1 reply.
                            callback(Result.success(MessageResult(code = -1)))
                        }
                    }

                }
                // 没有 infoType 时只回复一次失败
                if (infoType == null) {
                    callback(Result.success(MessageResult(code = -1)))
                }
                true
            }
            else -> false
        }
    }
}
