package com.solmevia.transfer.pickup

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class LocalDataHelperGetLocalDataPFuncSetting1(private val activity: Activity) :
    (Int) -> Unit {
    /**
     * The Int argument is never read; only the current GET_INSTALLED_APPS permission state decides
     * the path.
     */
    override fun invoke(it: Int) {
        // A grant found here loads the old permission data at once instead of reporting it as
        // missing.
        if (ContextCompat.checkSelfPermission(activity, "com.android.permission.GET_INSTALLED_APPS")
           == PackageManager.PERMISSION_GRANTED
        ) {
            Logger2.log(LocalDataHelper.tag, "return GET_INSTALL_APP setting=grant")
            //如果setting中允许了，那么将旧权限数据放里面
            LocalDataHelper.loadGrantedData(activity, LocalDataHelper.requestCodes)
        } else {
            Logger2.log(LocalDataHelper.tag, "return GET_INSTALL_APP setting=NoGrant")
            if (LocalDataHelper.loadingJobs["19" + LocalDataHelper.unGrantKey] == null) {
                val  loadAppSupJob= GlobalScope.launch(Dispatchers.IO) {
                    //通知插件无权限
                    LocalDataHelper.notifyPlugin(6, -1,this)
                }
                LocalDataHelper.loadingJobs["19" + LocalDataHelper.unGrantKey] =
                    loadAppSupJob
            }
        }
    }
}
