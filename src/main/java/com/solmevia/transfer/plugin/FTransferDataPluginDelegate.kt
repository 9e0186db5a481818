/*
 * Dispatches incoming plugin messages by their method type, replies through the given callback,
 * and returns false for any type it does not handle. Local data checks and resume reporting read
 * OldPhoneTransferMgr.excludeMap. A start request turns the chosen types into SelectedTypeData
 * entries in OldPhoneTransferMgr.selectedMap, then fires the BEGIN event. A user stop and each
 * SpeedEvent received from EventBus both go through the same reconnect teardown. Several branches
 * answer from GlobalScope coroutines, so the callback can run on an IO or Default thread rather
 * than the caller's.
 */
package com.solmevia.transfer.plugin

import android.app.Activity
import app.event.SpeedEvent
import app.model.SelectedAppInfo
import app.model.SkyTAppInfo
import app.transfer.BackupStore
import app.transfer.OldPhoneTransferMgr
import com.solmevia.transfer.App
import com.solmevia.transfer.MainActivity
import com.solmevia.transfer.MessageResult
import com.solmevia.transfer.MessageSource
import com.solmevia.transfer.MethodType
import com.solmevia.transfer.device.PhoneConnMgr
import com.solmevia.transfer.device.PhoneMgr
import com.solmevia.transfer.device.ReconnectMgr
import com.solmevia.transfer.http.bean.SelectedTypeData
import com.solmevia.transfer.http.client.HttpClientHelper
import com.solmevia.transfer.http.client.ReqMgr
import com.solmevia.transfer.oldphone.OldPhoneEvent
import com.solmevia.transfer.oldphone.OldPhoneStateMgr
import com.solmevia.transfer.pickup.LocalDataHelper
import com.solmevia.transfer.pickup.PickupDataManager
import com.solmevia.transfer.pickup.bean.ApkData
import com.solmevia.transfer.transfersdk.bean.SysApkData
import com.solmevia.transfer.utils.Logger2
import com.solmevia.transfer.utils.PermissionDelegate
import com.solmevia.transfer.wifi.WifiMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import summary.SummaryMgr

/**
 * activity is used for local data lookups and must be a MainActivity for the setup wizard result
 * branch.
 */
class FTransferDataPluginDelegate(val activity: Activity, val mPermissionDelegate: PermissionDelegate) {
    private val tag = "FTransferDataPluginDelegate"

    init {
        if (!EventBus.getDefault().isRegistered(HttpClientHelper)) {
            // Registering with the default bus is what routes SpeedEvent posts to
            // onTransferSpeedEvent; an unregistered instance never runs the timeout teardown.
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Returning true means the type was handled, even when the callback fires later from a
     * coroutine; false lets the caller try another handler.
     */
    fun dealFlutterCall(
        msg: MessageSource,
        callback: (Result<MessageResult>) -> Unit
    ): Boolean {
        when (msg.methodType) {
            MethodType.FINITLOCALDATA -> {
                // A non-empty excludeMap means progress from an earlier run can be resumed, so its
                // keys are reported instead of the types both phones support.
                val bpInfos = OldPhoneTransferMgr.excludeMap

                if (bpInfos.isEmpty()) {
                    LocalDataHelper.startCheckData(activity)
                    val bothSupportedTypes = PhoneMgr.getBothSupportedTypes()
                    Logger2.i(tag, "bothSupportedTypes=$bothSupportedTypes")
                    callback(Result.success(MessageResult(0, details = mapOf("types" to bothSupportedTypes))))
                } else {
                    val keys = bpInfos.keys
                    // The reply is sent before the background work starts, so the caller gets the
                    // resumed type list without waiting for any reload.
                    callback(Result.success(MessageResult(0, details = mapOf("types" to keys.toList()))))
                    GlobalScope.launch(Dispatchers.IO) {
                        val installed = OldPhoneTransferMgr.excludeMap[11]
                        val update = OldPhoneTransferMgr.excludeMap[13]

                        // Reload system apps if either resumed type was not completed
                        if (installed != null && installed.completed != installed.total ||
                            update != null && update.completed != update.total
                        ) {
                            // For example, with type 11 at completed 3 of total 5 the system apps
                            // are reloaded; if both entries are absent or fully completed, this
                            // step is skipped.
                            Logger2.i(tag, "reload sys app")
                            val context = App.INSTANCE.applicationContext
                            PickupDataManager.getSysAppFileData(context)
                        }

                        val nativePlugin = App.INSTANCE.nativePlugin
                        // This runs after the reload step in the same coroutine and posts every
                        // excludeMap entry, not only the unfinished ones.
                        nativePlugin?.postResumeInfo(OldPhoneTransferMgr.excludeMap.values.toList())
                    }
                }
            }

            MethodType.FGETLOCALDATA -> {
                // A missing or non-Int "type" makes this cast throw before any callback is sent.
                val type = msg.params?.get("type") as Int
                val data = LocalDataHelper.getLocalDataP(activity, type)
                callback(Result.success(data))
            }

            MethodType.FGETNEWPHONESTORAGEINFO -> {
                GlobalScope.launch(Dispatchers.IO) {
                    val info = ReqMgr.fetchRemoteStorageInfo()
                    // A null result from the fetch reports both sizes as 0.
                    val data = mapOf(
                        "totalSize" to (info?.totalSize ?: 0L),
                        "freeSize" to (info?.freeSize ?: 0L)
                    )
                    callback(Result.success(MessageResult(0, details = data)))
                }
            }

            MethodType.FSTARTTRANSFER -> {
                // Each entry is a map with an Int "type"; types 6 and 11 also carry a "data" list
                // of per-app selections keyed by "pkgName".
                val params = msg.params?.get("selectedList") as List<*>

                for (p in params) {
                    val data = p as Map<*, *>
                    val type = data["type"] as Int

                    val totalSize: Long
                    val totalCount: Int
                    val dataMap: Any?

                    when (type) {
                        6 -> {
                            // The !! and the lookup below throw if the type was never picked up or
                            // a package is not in it.
                            val apkMap = PickupDataManager.dataMap[type]!!.data as Map<String, ApkData>
                            val appMap = LinkedHashMap<String, SelectedAppInfo>()
                            var size = 0L
                            for (item in data["data"] as List<Map<String, Any>>) {
                                val apk = apkMap[item["pkgName"] as String]!!
                                val info = SelectedAppInfo(
                                    apk.pkgName,
                                    apk.appName,
                                    apk.versionCode,
                                    apk.versionName,
                                    apk.apkSize,
                                    apk.path,
                                    apk.hasDoppelganger,
                                    if (item["selectData"] as Boolean) apk.dataSize else 0L,
                                    if (item["selectDoppelgangerData"] as Boolean) apk.doppelgangerDataSize else 0L
                                )
                                appMap[apk.pkgName] = info
                                // For example, apkSize 10, dataSize 4 with selectData true and
                                // selectDoppelgangerData false adds 14 to the total.
                                size += info.apkSize + info.selectDataSize + info.selectDoppelgangerDataSize
                            }
                            dataMap = appMap
                            totalSize = size
                            // LinkedHashMap keeps the selection order, and the count is the number
                            // of distinct package names.
                            totalCount = appMap.size
                        }

                        11 -> {
                            // pkgName -> SkyTAppInfo
                            val sysApkMap = PickupDataManager.dataMap[type]!!.data as Map<String, SysApkData>
                            val appMap = LinkedHashMap<String, SkyTAppInfo>()
                            var size = 0L
                            for (item in data["data"] as List<Map<String, Any>>) {
                                val sysApk = sysApkMap[item["pkgName"]]!!
                                appMap[sysApk.pkgName] = SkyTAppInfo(
                                    sysApk.pkgName,
                                    sysApk.appName,
                                    sysApk.sysInfo.aidlVerSdkOld,
                                    sysApk.versionCode,
                                    sysApk.dataSize,
                                    sysApk.sysInfo.order
                                )
                                // Unlike type 6, only each app's dataSize counts toward the total;
                                // no apk size is added.
                                size += sysApk.dataSize
                            }
                            dataMap = appMap
                            totalSize = size
                            totalCount = appMap.size
                        }

                        13 -> {
                            // SysApkData
                            val sysApk = PickupDataManager.dataMap[type]!!.data as SysApkData

                            totalCount = PickupDataManager.dataMap[type]!!.count
                            totalSize = PickupDataManager.dataMap[type]!!.size

                            dataMap = SkyTAppInfo(
                                sysApk.pkgName,
                                sysApk.appName,
                                sysApk.sysInfo.aidlVerSdkOld,
                                sysApk.versionCode,
                                sysApk.dataSize,
                                sysApk.sysInfo.order
                            )
                        }

                        else -> {
                            // Other types are taken whole, passing the picked-up data through with
                            // its precomputed count and size.
                            totalCount = PickupDataManager.dataMap[type]!!.count
                            totalSize = PickupDataManager.dataMap[type]!!.size
                            dataMap = PickupDataManager.dataMap[type]!!.data
                        }
                    }

                    val typeData = SelectedTypeData(type, totalCount, totalSize, dataMap)
                    // A later entry with the same type replaces an earlier one.
                    OldPhoneTransferMgr.selectedMap[type] = typeData
                }
                callback(Result.success(MessageResult(0)))
                // BEGIN is sent only after every type is stored and the reply has gone out; if a
                // cast fails partway, earlier types stay in selectedMap and no event is sent.
                OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.BEGIN.ordinal)
            }

            MethodType.FSTOPTRANSFER -> {
                // Success is reported before teardown, so the reply does not depend on how
                // stopping goes.
                callback(Result.success(MessageResult(0)))
                Logger2.w(
                    tag,
                    "stop transfer from user，current state:${PhoneConnMgr.state}"
                )
                reconnect()

            }

            MethodType.FGETTRANSSUMMARY -> {
                val summaryInfo = SummaryMgr.generateSummaryInfo()
                Logger2.i(tag, "SummaryInfo = $summaryInfo")
                callback(Result.success(MessageResult(0, details = summaryInfo)))

            }

            MethodType.FGETTRANSSUMMARYDETAIL -> {
                val type = msg.params?.get("type") as Int
                val result = msg.params?.get("result") as Int

                callback(Result.success(MessageResult(0)))
                // The detail is generated off the calling thread after the reply; result 0 is
                // passed as true, any other value as false.
                GlobalScope.launch(Dispatchers.Default) {
                    SummaryMgr.generateTypeDetailInfo(
                        type,
                        result == 0
                    )
                }
            }

            MethodType.FRESULTTOSETUPWIZARD -> {
                val result = msg.params?.get("result") as Int
                (activity as MainActivity).sendSetupResult(result)
                callback(Result.success(MessageResult(0)))
            }

            MethodType.FUSERCHECKRESUME -> {
                val userCheckResult = msg.params?.get("code") as Int
                // Code 0 discards the resumable state by reselecting and resetting; code 1
                // resumes; any other code changes nothing but still gets a success reply.
                when (userCheckResult) {
                    0 -> {
                        ReqMgr.reselect()
                        OldPhoneTransferMgr.reset()
                    }

                    1 -> {
                        OldPhoneStateMgr.oldPhoneStateMgr.sendEvent(OldPhoneEvent.RESUME.ordinal)
                    }
                }

                callback(Result.success(MessageResult(0)))
            }

            else -> return false
        }
        return true
    }

    /**
     * When connected, the stop is sent as a request through ReqMgr.interrupt(true) and nothing is
     * posted here; otherwise the local side is torn down by role and -1 is posted.
     */
    private fun reconnect() {
        val state = PhoneConnMgr.state
        if (state == PhoneConnMgr.State.CONNECTED) {
            ReqMgr.interrupt(true)
        } else {
            ReconnectMgr.reset()
            // The new phone stops its backup store and services; the old phone drops and resets
            // its Wi-Fi connection instead.
            if (PhoneMgr.isLocalNewPhone()) {
                /**
                 * 客户端停止操作：根据 state 分发，state = CONNECTED 需要服务端停止，其他状态都可以直接停止
                 */
                BackupStore.stop()
                PhoneConnMgr.stopServices()
            } else {
                WifiMgr.disconnectAndReset()
            }

            // postStopTransfer(-1) is only reached on the path that is not connected.
            App.INSTANCE.nativePlugin?.postStopTransfer(-1)
        }
    }

    /**
     * BACKGROUND mode runs this off the main thread; the event's contents are ignored, and every
     * SpeedEvent is treated as a reconnect timeout that triggers the stop path.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onTransferSpeedEvent(event: SpeedEvent) {
        Logger2.w(tag, "reconn timeout")
        reconnect()
    }

}
