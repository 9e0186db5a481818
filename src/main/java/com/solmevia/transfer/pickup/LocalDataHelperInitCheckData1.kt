package com.solmevia.transfer.pickup

import android.app.Activity
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.http.client.ReqMgr
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun CoroutineScope.checkInitData(activity: Activity) {
    // A null or empty result leaves requestCodes empty after the clear, so no stale codes survive
    // a refresh.
    val deniedData = ReqMgr.getRemoteDeniedPermsSync()
    LocalDataHelper.apply {
        requestCodes.clear()
        if (!deniedData.isNullOrEmpty()) {
            requestCodes.addAll(deniedData)
        }
        Logger2.log(LocalDataHelper.tag, "remote deniedData=$deniedData")
    }

    // Plugin notices and callInitData run on the main dispatcher, after requestCodes has been
    // filled.
    this.launch(Dispatchers.Main) {
        if (deniedData?.contains(7) == true) {
            LocalDataHelper.notifyPlugin(7, -3,this)
        }
        if (deniedData?.contains(8) == true) {
            LocalDataHelper.notifyPlugin(8, -3,this)
        }
        if (deniedData?.contains(9) == true) {
            LocalDataHelper.notifyPlugin(9, -3,this)
        }
        if (deniedData?.contains(10) == true) {
            LocalDataHelper.notifyPlugin(10, -3,this)
        }
        // -2 marks several types at once: 1, 3, 2 and 4 are always notified, and 12 only when both
        // devices support it.
        if (deniedData?.contains(-2) == true) {
            LocalDataHelper.notifyPlugin(1, -3,this)
            LocalDataHelper.notifyPlugin(3, -3,this)
            if (PhoneMgr.getBothSupportedTypes().contains(12)) {
                LocalDataHelper.notifyPlugin(12, -3,this)
            }
            LocalDataHelper.notifyPlugin(2, -3,this)
            LocalDataHelper.notifyPlugin(4, -3,this)
        }
        LocalDataHelper.initData(activity, deniedData)
    }
}
