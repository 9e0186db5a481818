/*
 * Reacts to the result of the installed-apps permission request. A grant passes the activity and
 * deniedData straight to LocalDataHelper.loadGrantedData. A denial stores a follow-up callback in
 * LocalDataHelper.pendingCallbacks under reqCode, then asks the native plugin to open settings for
 * type 19. That callback checks the permission again and either loads the data or launches an IO
 * job that reports type 6 with -1.
 */
package com.solmevia.transfer.pickup

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.solmevia.transfer.App
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * GET_INSTALLED_APPS 运行时权限回调：已授权则加载数据；否则注册设置页回调并跳转设置页申请，
 * 设置页仍未授权时启动任务上报未授权的应用数据。
 */
internal class LoadApksRuntimeCallback(
    private val activity: Activity,
    private val deniedData: Set<Int>?,
    private val reqCode: Int,
) : (Int, Array<String>, IntArray) -> Unit {

    override fun invoke(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the first result is read: one permission is requested. An interrupted request
        // returns no result and counts as denied.
        val granted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
        Logger2.log(LocalDataHelper.tag, "return GET_INSTALL_APPS runtime=${if (granted) "grant" else "noGrant"}")
        if (granted) {
            LocalDataHelper.loadGrantedData(activity, deniedData)
        } else {
            // 设置页申请结果回调：再次检查权限
            val settingCallback: (Int) -> Unit = {
                if (ContextCompat.checkSelfPermission(activity, "com.android.permission.GET_INSTALLED_APPS") == PackageManager.PERMISSION_GRANTED) {
                    Logger2.log(LocalDataHelper.tag, "return GET_INSTALL_APP setting=grant")
                    LocalDataHelper.loadGrantedData(activity, deniedData)
                } else {
                    Logger2.log(LocalDataHelper.tag, "return GET_INSTALL_APP setting=NoGrant")
                    // 同一类型只启动一个上报任务
                    if (LocalDataHelper.loadingJobs["19" + LocalDataHelper.unGrantKey] == null) {
                        val job = GlobalScope.launch(Dispatchers.IO) {
                            LocalDataHelper.notifyPlugin(6, -1, this)
                        }
                        LocalDataHelper.loadingJobs.put("19" + LocalDataHelper.unGrantKey, job)
                    }
                }
            }
            Logger2.log(LocalDataHelper.tag, "request GET_INSTALL_APPS setting=$reqCode")
            // The callback is stored before the settings request, so it is already registered when
            // the result for reqCode arrives.
            LocalDataHelper.pendingCallbacks.put(reqCode, settingCallback)
            // When nativePlugin is null, no settings page is requested and the stored callback
            // stays in pendingCallbacks.
            App.getInstance().nativePlugin?.postRequestPermissionToSetting(listOf(19), 1, false)
        }
    }
}
