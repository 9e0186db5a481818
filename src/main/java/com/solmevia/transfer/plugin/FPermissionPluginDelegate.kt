/*
 * Handles incoming messages for virus-scan privacy checks and permission requests, answering each
 * through a Result callback. dealFlutterCall switches on the method type and returns false only
 * for types it does not handle. The privacy check runs on an IO coroutine, and its reply goes
 * through Dispatchers.Main when it comes back on a different thread. Permission requests go to the
 * injected PermissionDelegate.
 */
package com.solmevia.transfer.plugin

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Process
import com.solmevia.transfer.App
import com.solmevia.transfer.MessageResult
import com.solmevia.transfer.MessageSource
import com.solmevia.transfer.MethodType
import com.solmevia.transfer.pickup.LocalDataHelper
import com.solmevia.transfer.restore.apk.ApkVirusScan
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PermissionDelegate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FPermissionPluginDelegate(
    private val mPermissionDelegate: PermissionDelegate
) {
    companion object {
        private const val TAG = "FPermissionPluginDelegate"
    }

    fun checkVirusScanPrivacy(activity: Activity?, callback: (() -> Unit)?) {
        // Because this runs on an IO worker, the callback may come back on a thread other than the
        // caller's.
        GlobalScope.launch(Dispatchers.IO) {
            val applicationContext = App.INSTANCE.applicationContext
            val apkVirusScan = ApkVirusScan(applicationContext)
            // Uses the application context when no activity is given.
            apkVirusScan.checkPrivacy(activity ?: applicationContext, true, 2) {
                Logger2.log(TAG, "checkVirusScanPrivacy call back")
                callback?.invoke()
            }
        }
    }

    fun dealFlutterCall(activity: Activity, msg : MessageSource, callback: (Result<MessageResult>) -> Unit): Boolean {
        when(msg.methodType) {
            MethodType.FSECURITYPRIVACY -> {
                Logger2.log(TAG, "F FSECURITYPRIVACY")
                if (AppFeatures.probe.supportsVirusScan()) {
                    // Saves the caller's thread id. If the completion comes back on the same
                    // thread, the reply is sent directly. Otherwise it is sent through
                    // Dispatchers.Main.
                    val mainTid = Process.myTid();
                    checkVirusScanPrivacy(activity) {
                        // Reply on the main thread when the scan callback arrives on another thread
                        if (Process.myTid() != mainTid) {
                            GlobalScope.launch(Dispatchers.Main) {
                                callback(Result.success(MessageResult(0)))
                                Logger2.log(TAG, "F FSECURITYPRIVACY end")
                            }
                        } else {
                            callback(Result.success(MessageResult(0)))
                        }
                    }
                    // Returns early so that the reply below is not sent as well.
                    return true
                }

                // Without virus-scan support, the reply is sent at once with code 0.
                callback(Result.success(MessageResult(0)))
            }
            MethodType.FCHECKNECESSARYPERMISSION -> {
                Logger2.log(TAG, "F CHECKNECESSARYPERMISSION")
                // A missing params map or state key defaults to 0.
                val state = msg.params?.get("state") ?: 0
                mPermissionDelegate.requestPermission(state as Int, callback)
            }
            MethodType.FREQUESTPERMISSIONTOSETTING -> {
                Logger2.log(TAG, "F REQUESTPERMISSIONTOSETTING")
                var permissionCodes: Any? = msg.params?.get("permission_denied_codes")
                val operator: Any? = msg.params?.get("operator")
                if (permissionCodes == null) {
                    // Missing codes become an empty list so the cast below always has a list.
                    permissionCodes = arrayListOf<Int>()
                }
                // Marks a permission flow as pending before either branch runs.
                LocalDataHelper.setPermissionPending(true)
                if (operator == 2) {
                    Logger2.log(TAG, "F REQUESTPERMISSIONTOSETTING click cancel")
                    callback(Result.success(MessageResult(0)))
                    // When operator is 2, the reply is sent first. onPermissionReturn then runs on
                    // the main looper 200 ms later.
                    Handler(Looper.getMainLooper()).postDelayed({ LocalDataHelper.onPermissionReturn() }, 200)
                } else {
                    callback(PermissionDelegate.requestSettingPermission((permissionCodes as MutableList<Int>), activity))
                }
            }
            else -> return false
        }
        return true
    }
}
