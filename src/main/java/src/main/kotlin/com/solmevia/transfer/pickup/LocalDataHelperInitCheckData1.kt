package com.solmevia.transfer.pickup

import android.app.Activity
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.http.client.ReqMgr
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private fun CoroutineScope.checkInitData(activity: Activity) {
    // A null or empty result leaves requestCodes empty after the clear, so no stale codes survive
    // a refresh.
    val deniedData = ReqMgr.instance.fetchRemoteDeniedPerms()
    instance.apply {
        requestCodes.clear()
        if (!deniedData.isNullOrEmpty()) {
            requestCodes.addAll(deniedData)
        }
        Logger2.log(tag, "remote deniedData=$deniedData")
    }

    // Plugin notices and callInitData run on the main dispatcher, after requestCodes has been
    // filled.
    this.launch(Dispatchers.Main) {
        if (deniedData?.contains(7) == true) {
            instance.callNotifyPlugin(7, -3,this)
        }
        if (deniedData?.contains(8) == true) {
            instance.callNotifyPlugin(8, -3,this)
        }
        if (deniedData?.contains(9) == true) {
            instance.callNotifyPlugin(9, -3,this)
        }
        if (deniedData?.contains(10) == true) {
            instance.callNotifyPlugin(10, -3,this)
        }
        // -2 marks several types at once: 1, 3, 2 and 4 are always notified, and 12 only when both
        // devices support it.
        if (deniedData?.contains(-2) == true) {
            instance.callNotifyPlugin(1, -3,this)
            instance.callNotifyPlugin(3, -3,this)
            if (PhoneMgr.instance.bothSupportedTypes.contains(12)) {
                instance.callNotifyPlugin(12, -3,this)
            }
            instance.callNotifyPlugin(2, -3,this)
            instance.callNotifyPlugin(4, -3,this)
        }
        instance.callInitData(activity, deniedData)
    }
}
