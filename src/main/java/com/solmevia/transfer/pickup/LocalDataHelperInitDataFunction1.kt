package com.solmevia.transfer.pickup

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.solmevia.transfer.App
import com.solmevia.transfer.utils.PermissionDelegate
import com.solmevia.transfer.utils.Logger2

internal class LocalDataHelperInitDataFunction1(
    private val noGrantConn: Map<String, Int?>,
    private val activity: Activity,
    private val deniedData: Set<Int>?,
    private val grantConn: Map<String, Int?>
) : (Int, Array<String>, IntArray) -> Unit {
    /**
     * grantRes and rPermissions are read by the same index, so rPermissions must be at least as
     * long as grantRes.
     */
    override fun invoke(code: Int, rPermissions: Array<String>, grantRes: IntArray) {
        Logger2.log(LocalDataHelper.tag, "runtime permission return")
        val noGrants = mutableListOf<String>()
        val grants = mutableListOf<String>()
        grantRes.forEachIndexed { index, i ->
            val permission = rPermissions[index]
            if (i != PackageManager.PERMISSION_GRANTED) {
                Logger2.log(LocalDataHelper.tag, "NO Grant=$permission")
                noGrants.add(permission)
            } else {
                Logger2.log(LocalDataHelper.tag, "grant=$permission")
                grants.add(permission)
            }
        }

        //noGrantConn和grants里的权限交集：本次运行时被允许的相关数据标志
        val grant1Time = noGrantConn.filter { grants.contains(it.key) }

        // Runtime data is loaded from grant1Time, which can be empty even when some permission was
        // granted.
        if (grants.isNotEmpty()) {
            val runtimeOld = mutableMapOf<String, Int?>()
            runtimeOld.putAll(grant1Time)
            LocalDataHelper.loadRuntimeData(runtimeOld)
        }

        // With nothing denied, the flow goes straight to the setting check.
        if (noGrants.isEmpty()) {
            LocalDataHelper.checkSettingAndLoad(activity, deniedData)
        } else {
            //never-asked-again的权限总和
            val noGrantConnValues = mutableListOf<Int>()
            // A denied permission with no rationale to show will not be asked again at runtime, so
            // it can only be granted from settings.
            noGrants.forEach {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, it)) {
                    // Denied permissions missing from noGrantConn are skipped and never sent to
                    // settings.
                    noGrantConn[it]?.let { codePers ->
                        Logger2.log(LocalDataHelper.tag, "hide=$it")
                        noGrantConnValues.add(codePers)
                    }
                }
            }

            if (noGrantConnValues.isNotEmpty()) {
                Logger2.log(LocalDataHelper.tag, "runtime hide, pop setting, code 20031")
                // Registered before the settings request is posted, so the result for code 20031
                // finds this callback.
                LocalDataHelper.pendingCallbacks[20031] = { _ ->
                    val cData = PermissionDelegate.checkConnRuntime(
                        activity,
                        mutableMapOf(),
                        deniedData
                    )
                    val noGrantedSetting = mutableMapOf<String, Int?>()

                    //过滤掉已授权(grantConn)和本次运行时已允许(grant1Time)的数据
                    cData.filter { it ->
                        !grantConn.keys.contains(it.key) && !grant1Time.keys.contains(it.key)
                    }.forEach {
                        noGrantedSetting[it.key] = it.value
                    }
                    val runtimeSetting = mutableMapOf<String, Int?>()
                    runtimeSetting.putAll(noGrantedSetting)

                    LocalDataHelper.loadRuntimeData(runtimeSetting)
                    LocalDataHelper.checkSettingAndLoad(activity, deniedData)
                }

                val nativePlugin = App.getInstance().nativePlugin
                nativePlugin?.postRequestPermissionToSetting(noGrantConnValues, 1, false)
                // Pending is cleared right after posting, without waiting for the settings result.
                LocalDataHelper.setPermissionPending(false)
            } else {
                // Rationale is still showable for every denial, so the user can be asked again and
                // settings is skipped.
                Logger2.log(LocalDataHelper.tag, "runtime hide empty, no need pop setting")
                LocalDataHelper.checkSettingAndLoad(activity, deniedData)
            }
        }
    }
}
