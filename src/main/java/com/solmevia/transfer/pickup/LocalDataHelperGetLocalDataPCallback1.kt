package com.solmevia.transfer.pickup

import android.app.Activity

internal class LocalDataHelperGetLocalDataPCallback1(private val activity: Activity) :
    (Boolean) -> Unit {
    /**
     * Loads only when granted and no job is stored under key "1", so a load already running is not
     * started twice.
     */
    override fun invoke(isGrant: Boolean) {
        //已授权且没有正在加载的任务时，加载本地旧权限数据
        if (isGrant){
            if (LocalDataHelper.loadingJobs["1"] == null) {
                LocalDataHelper.loadGrantedData(activity, LocalDataHelper.requestCodes)
            }
        }
    }
}
