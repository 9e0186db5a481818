package com.solmevia.transfer.pickup

import android.app.Activity

internal class LocalDataHelperGetLocalDataPCallback4(private val activity: Activity) :
    (Boolean) -> Unit {
    /**
     * Runs the same load whether or not permission was granted.
     */
    override fun invoke(isGrant: Boolean) {
        //无论是否授权，仍加载本地旧权限数据
        LocalDataHelper.loadGrantedData(activity, LocalDataHelper.requestCodes)
    }
}
