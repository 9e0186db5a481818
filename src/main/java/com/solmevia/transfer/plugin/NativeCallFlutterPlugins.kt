/*
 * Pushes native events to the Flutter side. Each post method packs its arguments into a map of
 * plain values (numbers, strings, lists of maps) and hands a MessageSource to sendMessage.
 * sendMessage drops the message while sending is disabled unless it is forced, optionally logs it,
 * then posts the send to the main thread. There the NativeMessage created in onAttachedToEngine
 * delivers it and passes any reply to the optional callback. Progress entries share one result
 * scheme: 2 not started, 1 running, 0 success, -1 failure.
 */
package com.solmevia.transfer.plugin

import android.os.Handler
import android.os.Looper
import com.solmevia.transfer.MessageResult
import com.solmevia.transfer.MessageSource
import com.solmevia.transfer.MethodType
import com.solmevia.transfer.NativeMessage
import com.solmevia.transfer.pickup.bean.ApkData
import com.solmevia.transfer.pickup.bean.LocalData
import com.solmevia.transfer.trans.progress.ImportProgress
import com.solmevia.transfer.trans.progress.TransferProgress
import com.solmevia.transfer.transfersdk.bean.SysApkData
import com.solmevia.transfer.utils.Logger2
import io.flutter.embedding.engine.plugins.FlutterPlugin
import app.model.TransferProgress2
import transfer.progress.ProgressMgr

class NativeCallFlutterPlugins : FlutterPlugin {
    private val tag = "NativeCallFlutterPlugins"
    /**
     * Bound to the main looper, so every send runs on the main thread whatever thread calls a post
     * method.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Assigned only in onAttachedToEngine. If a posted send runs before that, reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var nativeMessage: NativeMessage
    /**
     * While false, sendMessage discards every message except those sent with force = true. It
     * changes only through setEnabled.
     */
    private var enabled = true

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Logger2.debug(tag, "onAttachedToEngine")
        nativeMessage = NativeMessage(flutterPluginBinding.binaryMessenger)
    }

    /**
     * Only logs; nativeMessage is not cleared here.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Logger2.debug(tag, "onDetachedFromEngine")
    }

    fun sendMessage(
        msg: MessageSource,
        withParams: Boolean = true,
        log: Boolean = true,
        force: Boolean = false,
        callback: ((MessageResult) -> Unit)? = null
    ) {
        // The check runs on the calling thread before posting. A message already posted is still
        // sent even if enabled turns false afterwards.
        if (!enabled && !force) return
        // withParams only decides whether params appear in the log line; the message always
        // carries them.
        if (log) Logger2.debug(
            tag,
            "begin nativeSendMessage, type=${msg.methodType.name} ${if (withParams) ", params = ${msg.params}" else ""}"
        )

        handler.post {
            nativeMessage.sendMessage(msg) {
                // The reply is dropped when no callback is given.
                callback?.invoke(it)
            }
        }
    }

    fun setEnabled(b: Boolean) {
        this.enabled = b
    }

    /**
     * Success maps to code 0 and failure to -1. type defaults to 2 and is passed through
     * unchanged.
     */
    fun postAuthenticationResult(success: Boolean, type: Int = 2) {
        sendMessage(
            MessageSource(
                MethodType.NAUTHENTICATIONRESULT,
                mapOf("code" to if (success) 0 else -1, "type" to type)
            )
        )
    }

    fun postNewPhoneConnected(code: Int) {
        sendMessage(MessageSource(MethodType.NNEWPHONECONNECTED, mapOf("code" to code)))
    }

    fun postPermissionGranted(state: Int) {
        sendMessage(MessageSource(MethodType.NPERMISSIONGRANTED, mapOf("state" to state)))
    }

    /**
     * Only types 6 and 11 have their entries converted. Any other type, or null data, sends an
     * empty data list, and count and size are null when data is null.
     */
    fun postLocalData(type: Int, code: Int, data: LocalData?) {
        val objects = ArrayList<Map<String, Any?>>()
        if (data != null && data.data != null) {
            if (type == 6) {
                // data.data is cast to a map of ApkData, and only its values are sent, in the
                // map's iteration order.
                val map = data.data as Map<String, ApkData>
                map.values.forEach {
                    objects.add(
                        mapOf(
                            "apkSize" to it.apkSize,
                            "pkgName" to it.pkgName,
                            "appName" to it.appName,
                            "icon" to it.icon,
                            "checkAble" to it.checkAble,
                            "unCheckReason" to it.unCheckReason,
                            "hasDoppelganger" to it.hasDoppelganger,
                            "supportData" to it.supportData,
                            "dataSize" to it.dataSize,
                            "doppelgangerDataSize" to it.doppelgangerDataSize
                        )
                    )
                }
            } else if (type == 11) {
                // Type 11 entries are SysApkData. They add the type from sysInfo and leave out the
                // size and doppelganger fields.
                val map = data.data as Map<String, SysApkData>
                map.values.forEach {
                    objects.add(
                        mapOf(
                            "pkgName" to it.pkgName,
                            "appName" to it.appName,
                            "icon" to it.icon,
                            "checkAble" to it.checkAble,
                            "unCheckReason" to it.unCheckReason,
                            "dataSize" to it.dataSize,
                            "type" to it.sysInfo.type

                        )
                    )
                }
            }
        }
        sendMessage(
            MessageSource(
                MethodType.NPOSTLOCALDATA,
                mapOf(
                    "type" to type,
                    "code" to code,
                    "count" to data?.count,
                    "size" to data?.size,
                    "data" to objects
                )
            )
        )
    }

    fun postNotifyConnResult(code: Int) {
        sendMessage(
            MessageSource(
                MethodType.NNOTIFYCONNRESULT,
                mapOf("code" to code)
            )
        )
    }

    /**
     * Entries follow the collection's iteration order. curCount and totalCount are sent under the
     * keys completed and count.
     */
    fun postImportProgress(typeProgress: Collection<ImportProgress>) {
        val objects = ArrayList<Map<String, Any?>>()
        typeProgress.forEach {
            objects.add(
                mapOf(
                    "type" to it.type,
                    "completed" to it.curCount,
                    "count" to it.totalCount,
                    "result" to when (it.state) {
                        ImportProgress.State.INIT -> 2
                        ImportProgress.State.IMPORT -> 1
                        ImportProgress.State.IMPORT_SUCCESS -> 0
                        ImportProgress.State.IMPORT_FAIL -> -1
                    }
                )
            )
        }
        sendMessage(
            MessageSource(
                MethodType.NPOSTIMPORTPROGRESS,
                mapOf("typeProgress" to objects)
            )
        )
    }

    fun postScreenTouch() {
        // Sent with force = true and log = false, so screen touches reach Flutter even while
        // sending is disabled and leave no log line.
        sendMessage(MessageSource(MethodType.NSCREENTOUCH), true, false, true)
    }

    fun postRequestPermissionToSetting(
        permissionDeniedCodes: List<Int>,
        state: Int,
        cancelResponse: Boolean
    ) {
        sendMessage(
            MessageSource(
                MethodType.NREQUESTPERMISSIONTOSETTING,
                mapOf(
                    "permission_denied_codes" to permissionDeniedCodes,
                    "state" to state,
                    "cancel_response" to cancelResponse
                )
            )
        )

    }

    fun postHotspotChange(code: Int, hotspotInfo: String?, errorMsg: String?) {
        // log = false keeps the hotspot info and error message out of the log.
        sendMessage(
            MessageSource(
                MethodType.NHOTSPOTCHANGE,
                mapOf("code" to code, "hotspotInfo" to hotspotInfo, "errorMsg" to errorMsg)
            ),
            log = false
        )
    }

    fun postTransferDone() {
        sendMessage(MessageSource(MethodType.NTRANSFERDONE))
    }

    fun postOldPhoneBeginTransfer(switchAp: Boolean) {
        // switchAp is sent as the string "1" or "0", not as a boolean.
        sendMessage(
            MessageSource(
                MethodType.NOLDPHONEBEGINTRANSFER,
                mapOf("switchAp" to if (switchAp) "1" else "0")
            )
        )
    }

    /**
     * Every entry of ProgressMgr.transferProgressMap is reported with result 2, whatever its
     * current counts.
     */
    fun postNewPhoneBeginTransfer(switchAp: Boolean) {
        val objects = ArrayList<Map<String, Any?>>()
        ProgressMgr.transferProgressMap.values.forEach {
            objects.add(
                mapOf(
                    "type" to it.type,
                    "completed" to it.curCount,
                    "count" to it.totalCount,
                    "result" to 2
                )
            )
        }
        sendMessage(
            MessageSource(
                MethodType.NNEWPHONEBEGINTRANSFER,
                mapOf(
                    "switchAp" to if (switchAp) "1" else "0",
                    "typeProgress" to objects
                )
            )
        )
    }

    fun postStopSyncUpgrade() {
        sendMessage(MessageSource(MethodType.NSTOPSYNCUPGRADE))
    }

    fun postSyncUpgrade(code: Int) {
        sendMessage(MessageSource(MethodType.NSYNCUPGRADE, mapOf("code" to code)))
    }

    /**
     * The default sends an empty apkPath; passing null sends a null value.
     */
    fun postSyncUpgradeDone(apkPath: String? = "") {
        sendMessage(MessageSource(MethodType.NSYNCUPGRADEDONE, mapOf("apkPath" to apkPath)))
    }

    fun postSyncUpgradeProgress(current: Long, total: Long) {
        // Integer percentage truncated toward zero. For example, current 512 and total 2048 give
        // 51200 / 2048 = 25, sent as "25%". total must be non-zero, or the Long division throws
        // ArithmeticException.
        val progress = (current * 100 / total).toString() + "%"
        sendMessage(
            MessageSource(
                MethodType.NSYNCUPGRADEPROGRESS,
                mapOf("progress" to progress, "total" to total, "current" to current)
            )
        )
    }

    fun postStopTransfer(code: Int) {
        sendMessage(MessageSource(MethodType.NSTOPTRANSFER, mapOf("code" to code)))
    }

    fun postReselectData() {
        sendMessage(MessageSource(MethodType.NRESELECTDATA))
    }

    /**
     * withParams = false keeps the summary string out of the log; the string itself is sent
     * unchanged.
     */
    fun postTransSummaryDetail(data: String) {
        sendMessage(
            MessageSource(
                MethodType.NPOSTTRANSSUMMARYDETAIL,
                mapOf("data" to data)
            ), withParams = false
        )
    }

    /**
     * A null list sends zero totals and an empty list. Otherwise totalSize and completedSize are
     * summed over all entries.
     */
    fun postResumeInfo(list: List<TransferProgress2>?) {
        val objects = ArrayList<Map<String, Any?>>()
        var totalSize = 0L
        var completedSize = 0L
        list?.forEach {
            totalSize += it.totalSize
            completedSize += it.completedSize
            // Each entry's code is fixed at 1. result is 2 when nothing is completed, 0 when
            // completed equals total, and 1 otherwise. For example, 3 of 10 gives 1, and 0 of 0
            // gives 2 because the zero check comes first.
            objects.add(
                mapOf(
                    "type" to it.type,
                    "completed" to it.completed,
                    "count" to it.total,
                    "code" to 1,
                    "result" to if (it.completed == 0) 2 else if (it.completed == it.total) 0 else 1
                )
            )
        }
        sendMessage(
            MessageSource(
                MethodType.NRESUMEINFO,
                mapOf(
                    "totalSize" to totalSize,
                    "completedSize" to completedSize,
                    "typeResumeInfos" to objects
                )
            ), withParams = false
        )
    }

    /**
     * transferredSize, totalProgress and remainingTime are passed through unchanged. Each
     * typeProgress entry gets the same state-to-result mapping as import progress.
     */
    fun postTransferProgress(
        transferredSize: Long,
        totalProgress: String,
        remainingTime: Long,
        typeProgress: Collection<TransferProgress>
    ) {
        val objects = ArrayList<Map<String, Any?>>()
        typeProgress.forEach {
            objects.add(
                mapOf(
                    "type" to it.type,
                    "completed" to it.curCount,
                    "count" to it.totalCount,
                    "result" to when (it.state) {
                        TransferProgress.State.INIT -> 2
                        TransferProgress.State.TRANSFER -> 1
                        TransferProgress.State.TRANSFER_SUCCESS -> 0
                        TransferProgress.State.TRANSFER_FAIL -> -1
                    }
                )
            )
        }

        sendMessage(
            MessageSource(
                MethodType.NPOSTTRANSFERPROGRESS,
                mapOf(
                    "transferredSize" to transferredSize,
                    "totalProgress" to totalProgress,
                    "remainingTime" to remainingTime,
                    "typeProgress" to objects
                )
            )
        )
    }

}
