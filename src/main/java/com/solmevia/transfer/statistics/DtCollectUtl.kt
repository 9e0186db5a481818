/*
 * Collects transfer statistics and crash data and sends them as custom or crash events through the
 * SkyTracker SDK. All state is held in the companion object: an enabled flag, two start
 * timestamps, an access-point label and the old phone's platform string, and the report methods
 * copy these into their payloads. start must run first, because every report is dropped while the
 * flag is false. The timers should be reset before the matching connect or migrate report so the
 * durations cover the right interval. Each report builds a map of fields and passes it to
 * doReport, which sends it from a coroutine on the IO dispatcher and logs a failure instead of
 * throwing.
 */
package com.solmevia.transfer.statistics

import android.app.Application
import android.os.Build
import android.text.TextUtils
import com.solmevia.android.sdk.track.SkyTracker
import com.solmevia.android.sdk.track.TrackConfiguration
import com.solmevia.transfer.net.cfg.MngCfg
import com.solmevia.transfer.utils.AppConfig
import com.solmevia.transfer.trans.progress.ImportProgress
import com.solmevia.transfer.trans.progress.TransferProgress
import com.solmevia.transfer.utils.Logger2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject
import transfer.progress.ProgressMgr
import app.transfer.BackupStore

/**
 * Everything lives in the companion object, so the class is used statically and its fields are
 * shared by the whole process.
 */
class DtCollectUtl {

    companion object {
        /**
         * Stays false until start or setEnabled(true) runs; doReport, reportCrash and
         * reportFlutterCrash all return early while it is false.
         */
        private var enabled: Boolean = false
        /**
         * Set when the companion is first initialised, so cnn_time in reportConnect counts from
         * then unless resetStartTime or setStartTime runs first.
         */
        private var startTime: Long = System.currentTimeMillis()
        /**
         * Likewise the base of trans_time in reportMigrate until resetTransferStartTime or
         * setTransferStartTime runs.
         */
        private var transferStartTime: Long = System.currentTimeMillis()
        private var apProperty: String = "ap_normal"
        private var platform: String = "android"

        private const val TAG = "DtCollectUtl"
        private const val TRANSLATION_RESULT_SUCCESS = "succ"
        private const val TRANSLATION_RESULT_FAIL = "fail"
        private const val EVENT_TYPE_SESSION = "0x13010001"
        private const val EVENT_TYPE_BUSINESS = "0x13010002"
        private const val EVENT_TYPE_ACTION = "0x13010003"
        private const val EVENT_TYPE_JAVA_CRASH = "0x13010005"
        private const val EVENT_TYPE_FLUTTER_CRASH = "0x13010004"

        fun isReportEnabled(): Boolean {
            return enabled
        }

        fun setEnabled(isEnable: Boolean) {
            this.enabled = isEnable
        }

        /**
         * Starts the tracking SDK, turns the reports on and fetches the server config. The tracking
         * server and the app id come from the settings track.server.url and app.id, the secret from
         * AppConfig.
         */
        fun start(app: Application) {
            val config = TrackConfiguration(AppConfig.getAppId(), AppConfig.getSecret(), null)
            // The collection host is read from the system property track.server.url at the time
            // start is called.
            SkyTracker.startWithConfiguration(app, config.setDataCollectionServerHost(System.getProperty("track.server.url", "")))
            // Enabling only after startWithConfiguration means reports that pass the enabled check
            // find the tracker already started, unless setEnabled(true) was called separately.
            setEnabled(true)
            MngCfg.getNetCfg()
        }

        fun resetStartTime() {
            setStartTime(System.currentTimeMillis())
        }

        fun getApProperty(): String {
            return apProperty
        }

        fun setApProperty(apProperty: String) {
            this.apProperty = apProperty
        }

        fun getStartTime(): Long {
            return startTime
        }

        fun getTransferStartTime(): Long {
            return transferStartTime
        }

        fun setStartTime(time: Long) {
            this.startTime = time
        }

        fun setTransferStartTime(time: Long) {
            this.transferStartTime = time
        }

        fun resetTransferStartTime() {
            // 耗时统计，传输开始时间
            setTransferStartTime(System.currentTimeMillis())
        }

        @Suppress("SameParameterValue")
        fun updateApProperty(dos5Disable: Boolean, dos160Thread: Boolean, newHost: Boolean) {
            if (dos160Thread && dos5Disable) { //is160mMode 并且是5G的情况
                setApProperty("ap_160M")
            } else if (dos5Disable) {
                setApProperty("ap_5g")
            } else {
                setApProperty("ap_normal")
            }
        }

        fun getPlatform(): String {
            return platform
        }

        fun setPlatform(platform: String) {
            this.platform = platform
        }

        /**
         * The stored value becomes o_type in reportOldPhone, so it has to be set before that
         * report.
         */
        fun setOldPhoneType(o_type: String) {
            // 老手机类型
            setPlatform(o_type)
        }

        /**
         * Sums selectedSize and selectedCount over every category in BackupStore.selectedMap and
         * sends each category's figures under type-specific keys, plus the two totals. Example:
         * pictures with 100 bytes and 2 items plus videos with 300 bytes and 1 item give
         * picture_size 100, video_size 300, total_size 400 and total_count 3. Types without their
         * own key share unknownSize and unknownCount, so a later such category overwrites the
         * earlier one while the totals still include both.
         */
        fun reportSelected() {
            val map = mutableMapOf<String, Any>()
            var totalSize: Long = 0
            var totalCount: Long = 0
            BackupStore.selectedMap.values.forEach { category ->
                map[getSizeKey(category.type)] = category.selectedSize
                totalSize += category.selectedSize
                map[getCountKey(category.type)] = category.selectedCount
                totalCount += category.selectedCount
            }
            map["total_size"] = totalSize
            map["total_count"] = totalCount
            doReport("0x23010003", "select", map)
        }

        fun reportOldPhone(
            o_brand: String,
            o_model: String,
            o_os_version: String,
            romVersion: String?
        ) {
            val map = mutableMapOf<String, Any>()
            map["o_type"] = getPlatform()
            map.put("o_brand", o_brand)
            map.put("o_model", o_model.trim())
            map.put("o_os_version", o_os_version)
            // A null ROM version leaves o_rom_version out of the payload instead of sending a null
            // value.
            romVersion?.let {
                map.put("o_rom_version", it)
            }
            doReport("0x23010002", "old_phone_type", map)
        }

        fun reportMigrate() {
            // Used as a bit set in which bit n stands for transfer type n.
            var transferProgressSucCount = 0
            var totalTrans: Long = 0
            var finishTrans: Long = 0
            ProgressMgr.transferProgressMap.values.forEach { transferProgress ->
                finishTrans += transferProgress.curSize
                totalTrans += transferProgress.totalSize
                // An entry with totalSize 0 counts as succeeded, since there was nothing to send.
                if (transferProgress.state == TransferProgress.State.TRANSFER_SUCCESS || transferProgress.totalSize == 0L) {
                    transferProgressSucCount = transferProgressSucCount or (1 shl transferProgress.type)
                }
            }
            Logger2.info(TAG, "transferProgressMap code=" + transferProgressSucCount.toString(2))

            var importCount: Long = 0
            var totalImport: Long = 0
            ProgressMgr.importProgressMap.values.forEach { transferProgress ->
                importCount += transferProgress.curCount
                totalImport += transferProgress.totalCount
                if (transferProgress.state == ImportProgress.State.IMPORT_SUCCESS || transferProgress.totalCount == 0) {
                    //传输成功或者无数据
                    transferProgressSucCount =
                        transferProgressSucCount or (transferProgressSucCount and (1 shl transferProgress.type))
                }
            }

            Logger2.info(TAG, "importProgressMap code=" + transferProgressSucCount.toString(2))

            //没有选择的type
            val type = getUnselectedTypeMask()
            Logger2.info(TAG, "fixNoSelect code=" + type.toString(2))

            // Joins the unselected-type bits, the success bits and bit 30. For types below 30, bit
            // 30 makes the binary string in err_msg exactly 31 digits long, so each type's digit
            // keeps a fixed position. Example: only types 1 and 2 selected and type 1 succeeded
            // gives bits 1, 3 to 13 and 30.
            val errorCode = type or transferProgressSucCount or (1 shl 30)
            val status =
                if (finishTrans == totalTrans && importCount == totalImport) TRANSLATION_RESULT_SUCCESS else TRANSLATION_RESULT_FAIL

            val transTime = System.currentTimeMillis() - getTransferStartTime()
            val map = mutableMapOf<String, Any>()
            map.put("trans_time", transTime)
            map.put("result", status)
            map.put("err_msg", errorCode.toString(2))
            map.put("size", finishTrans)
            map.put("ap_property", getApProperty())
            doReport(EVENT_TYPE_BUSINESS, "migrate", map)
        }

        fun reportConnect(result: String, err_msg: String) {
            // Measured from startTime, so resetStartTime should be called when the connection
            // attempt begins.
            val cnnTime = (System.currentTimeMillis() - getStartTime())
            val map = mutableMapOf<String, Any>()
            map.put("cnn_time", cnnTime)
            map.put("result", result)
            // An empty err_msg leaves the key out of the payload.
            if (!TextUtils.isEmpty(err_msg)) {
                map.put("err_msg", err_msg)
            }
            doReport(EVENT_TYPE_SESSION, "connect", map)
        }

        fun reportLaunch(fromSource: String) {
            val map =  mutableMapOf<String,Any>()
            map["from"] = fromSource
            doReport("0x23010001", "launch",  map)
        }

        fun reportOperation(operation: String) {
            val map =  mutableMapOf<String,Any>()
            map["operation"] = operation
            doReport(EVENT_TYPE_ACTION, "action",  map)
        }

        fun reportCrash(exception: String, throwable: Throwable) {
            // Checked on the caller's thread before launching, so a crash reported while reporting
            // is disabled is dropped.
            if (!(isReportEnabled())) {
                return
            }
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val map =  mutableMapOf<String, Any>()
                    map["exception"] = exception
                    map["ApkVerCode"] = "1002008"
                    map["brand"] = Build.BRAND
                    map["model"] = Build.MODEL
                    map["sdkInt"] = Build.VERSION.SDK_INT

                    // Keeps the original throwable as the cause and appends the version code and
                    // device data to the message. A null message appears as the text null, because
                    // Kotlin string concatenation turns null into "null".
                    val throwable2 = Throwable(
                        throwable.message + " verInfo=1002008" + "_" + Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT,
                        throwable
                    )
                    val jsonObject = JSONObject(map)
                    Logger2.info(TAG, "reportCrash3Android=$jsonObject")
                    SkyTracker.get().trackCrashEvent(EVENT_TYPE_JAVA_CRASH, jsonObject, throwable2)
                } catch (e: java.lang.Exception) {
                    Logger2.info(TAG, "reportCrash3Android fail:$e")
                    e.printStackTrace()
                }
            }
        }

        fun reportFlutterCrash(exception: String, stackTrace: String) {
            if (!(isReportEnabled())) {
                return
            }
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val map =  mutableMapOf<String, Any>()
                    map["exception"] = exception
                    map["ApkVerCode"] = "1002008"
                    map["brand"] = Build.BRAND
                    map["model"] = Build.MODEL
                    map["sdkInt"] = Build.VERSION.SDK_INT
                    val jsonObject = JSONObject(map)
                    Logger2.info(TAG, "reportCrashFlutter=$jsonObject")
                    // The Flutter stack arrives as text and is passed on unchanged, where
                    // reportCrash passes a Throwable.
                    SkyTracker.get().trackCrashEvent(EVENT_TYPE_FLUTTER_CRASH, jsonObject, stackTrace)
                } catch (e: java.lang.Exception) {
                    Logger2.info(TAG, "reportCrashFlutter fail:$e")
                    e.printStackTrace()
                }
            }
        }

        /**
         * Sets bit i for each type from 1 to 13 that is missing from the keys of
         * BackupStore.selectedMap; bit 0 is never set. Example: with keys 1 and 4 selected, bits
         * 2, 3 and 5 to 13 are set.
         */
        fun getUnselectedTypeMask(): Int {
            var value = 0
            for (i in 1..13) {
                if (!BackupStore.selectedMap.containsKey(i)) {
                    value = value or (1 shl i)
                }
            }
            return value
        }

        /**
         * The enabled flag is read at call time. The JSON is then built and sent on the IO
         * dispatcher in GlobalScope, so the call returns at once and the send is not cancelled
         * with any caller's scope. A null map sends null properties.
         */
        fun doReport(eventType: String, event: String, map: MutableMap<String, Any>?) {
            if (!(isReportEnabled())) {
                return
            }
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val jsonObject =  if (map != null) JSONObject(map as Map<*, *>?) else null
                    Logger2.info(TAG, "$event $jsonObject")
                    SkyTracker.get().trackCustomEvent(eventType, event, jsonObject)
                } catch (e: java.lang.Exception) {
                    Logger2.info(TAG, "$event error=$e")
                    e.printStackTrace()
                }
            }
        }

        /**
         * Maps a category type to its size field for reportSelected; type 5 and any type outside 1
         * to 13 map to unknownSize.
         */
        fun getSizeKey(type: Int): String {
            return when (type) {
                1 -> "picture_size"
                2 -> "video_size"
                3 -> "audio_size"
                4 -> "doc_size"
                6 -> "app_size"
                7 -> "contacts_size"
                8 -> "sms_size"
                9 -> "callog_size"
                10 -> "calendar_size"
                11 -> "sys_app_size"
                12 -> "record_size"
                13 -> "notes_size"
                else -> "unknownSize"
            }
        }

        /**
         * Count counterpart of getSizeKey, covering the same types, so each category's size and
         * count appear under matching names.
         */
        fun getCountKey(type: Int): String {
            return when (type) {
                1 -> "picture_count"
                2 -> "video_count"
                3 -> "audio_count"
                4 -> "doc_count"
                6 -> "app_count"
                7 -> "contacts_count"
                8 -> "sms_count"
                9 -> "callog_count"
                10 -> "calendar_count"
                11 -> "sys_app_count"
                12 -> "record_count"
                13 -> "notes_count"
                else -> "unknownCount"
            }
        }
    }
}
