/*
 * Compares the local and remote Phone records to pick an upgrade strategy and reports it to the
 * native plugin as a code from 1 to 4. For the two apk-transfer strategies it sets
 * transferPending, which PhoneConnMgr.disconnect reads to decide between stopping the upgrade and
 * stopping the transfer. When the local version is too low on an Android peer, it blocks while
 * downloading the peer's apk into a private directory and reports progress as it goes. After a
 * complete download it reports the file path and sends the end request. For alert strategies on
 * the new phone, it sends the end request and returns the new-phone state machine to idle.
 */
package com.solmevia.transfer.device

import com.solmevia.transfer.App
import com.solmevia.transfer.http.client.HttpClientHolder
import com.solmevia.transfer.http.client.ReqMgr
import com.solmevia.transfer.http.client.result
import com.solmevia.transfer.http.server.UrlBuilder
import com.solmevia.transfer.newphone.NewPhoneEvent
import com.solmevia.transfer.newphone.NewPhoneStateMgr
import com.solmevia.transfer.utils.AppFeatures
import com.solmevia.transfer.utils.FilePaths
import com.solmevia.transfer.utils.Logger2
import java.io.File
import java.io.FileOutputStream
import app.model.Phone
import okhttp3.Request

/**
 * 强升/弹窗升级逻辑
 */
object SyncUpgradeMgr {
    private const val TAG = "SyncUpgradeMgr"

    /**
     * computeStrategy returns at most one of these. Checks on Android peers yield the TRANS_APK
     * values, and checks on iOS peers yield the ALERT values.
     */
    enum class Strategy {
        NONE,

        /** 本机版本过低, 从对端获取apk */
        LOW_VERSION_TRANS_APK,

        /** 对端版本过低, 传输apk */
        HIGH_VERSION_TRANS_APK,

        /** 本机版本过低, 弹窗提醒 */
        LOW_VERSION_ALERT,

        /** 对端版本过低, 弹窗提醒 */
        HIGH_VERSION_ALERT;
    }

    /**
     * 需要传输apk时置为true
     */
    var transferPending = false
        /**
         * Only checkUpgrade sets this to true, and only resetTransferPending clears it. A failed
         * download leaves it true.
         */
        private set

    /**
     * The path is computed once under the app's private files directory. It ends with a separator
     * so file names can be appended. The directory itself is created by downloadApk.
     */
    val apkSaveDir by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val upgradeDir = App.app.getFileStreamPath("SyncUpgrade")
        return@lazy upgradeDir.absolutePath + File.separator
    }

    /**
     * Deletes the whole directory, not a single file. Errors are logged and swallowed.
     */
    fun clearApkFile() {
        try {
            FilePaths.deleteDir(apkSaveDir)
        } catch (e: Exception) {
            Logger2.error(
                TAG, "clearFile err", e
            )
        }
    }

    /**
     * 检查两端版本
     *
     * @return true代表版本符合要求
     */
    fun checkUpgrade(): Boolean {
        // Throws if either phone record is still null.
        val strategy = computeStrategy()
        Logger2.info(TAG, "strategy: $strategy")

        if (strategy == Strategy.NONE) {
            // 版本符合要求
            return true
        } else {
            // 版本不符合要求
            App.app.nativePlugin?.postSyncUpgrade(
                when (strategy) {
                    Strategy.LOW_VERSION_TRANS_APK -> 1
                    Strategy.HIGH_VERSION_TRANS_APK -> 2
                    Strategy.LOW_VERSION_ALERT -> 3
                    Strategy.HIGH_VERSION_ALERT -> 4
                    else -> -1
                }
            )
        }

        if (strategy == Strategy.LOW_VERSION_TRANS_APK || strategy == Strategy.HIGH_VERSION_TRANS_APK) {
            transferPending = true
        }

        // 本机版本过低, 从对端下载apk
        if (strategy == Strategy.LOW_VERSION_TRANS_APK) {
            // The HTTP call blocks, so checkUpgrade returns only after the download finishes or
            // fails.
            downloadApk()
        }

        // 弹窗提醒
        if (strategy == Strategy.LOW_VERSION_ALERT || strategy == Strategy.HIGH_VERSION_ALERT) {
            if (PhoneMgr.isLocalNewPhone()) {
                ReqMgr.sendEnd()
                NewPhoneStateMgr.newPhoneStateMgr.sendEvent(NewPhoneEvent.BACK_TO_IDLE.ordinal)
            }
        }

        // Every strategy other than NONE returns false.
        return false
    }

    fun downloadApk() {
        val remotePhone: Phone = PhoneMgr.remotePhone ?: return

        var success = false
        // A remote versionName of "2.1" gives apkSaveDir + "2.1.apk".
        val apkFile = File(apkSaveDir + remotePhone.versionName + ".apk")

        try {
            val baseDir = File(apkSaveDir).canonicalFile
            // A versionName containing "../" resolves outside the directory and is rejected before
            // any request is made.
            if (!apkFile.canonicalPath.startsWith(baseDir.path + File.separator)) {
                Logger2.error(TAG, "invalid apk path: ${remotePhone.versionName}")
                return
            }
            val response = HttpClientHolder.baseClient.newCall(
                Request.Builder().url(
                    UrlBuilder.buildHttpUrl(
                        remotePhone.hostname, "/syncupgrade_fetch"
                    )
                ).build()
            ).execute()
            Logger2.info(
                TAG, "getRemoteApk " + response.result()
            )
            // On a non-successful status nothing is written and success stays false.
            if (response.isSuccessful) {
                response.use {
                    // OkHttp returns -1 when the length is unknown, so success can then never be
                    // true.
                    val totalSize = response.body!!.contentLength()
                    var downloadedSize: Long = 0
                    var lastSize: Long = 0
                    try {
                        if (!apkFile.exists()) {
                            apkFile.parentFile?.let { if (!it.exists()) it.mkdirs() }
                            apkFile.createNewFile()
                        }
                        FileOutputStream(apkFile).use { fos ->
                            response.body!!.byteStream().use { inputStream ->
                                val buffer = ByteArray(32 * 1024)
                                var len: Int
                                while ((inputStream.read(buffer).also { len = it }) != -1) {
                                    downloadedSize += len.toLong()
                                    // Progress is reported only after more than 10 MiB since the
                                    // last report. With full 32 KiB reads, 320 reads equal exactly
                                    // 10485760 bytes, so the first report comes after the 321st
                                    // read at 10518528 bytes.
                                    if (downloadedSize - lastSize > 10 * 1024 * 1024) {
                                        Logger2.info(
                                            TAG, "progress: $downloadedSize/$totalSize"
                                        )
                                        App.app.nativePlugin?.postSyncUpgradeProgress(
                                            downloadedSize, totalSize
                                        )
                                        lastSize = downloadedSize
                                    }
                                    fos.write(buffer, 0, len)
                                }
                            }
                        }

                        // Success requires the byte count to equal the declared length exactly.
                        success = downloadedSize == totalSize
                    } catch (e: Exception) {
                        // Any write or read error deletes the whole directory, including the
                        // partial apk.
                        clearApkFile()
                        Logger2.error(TAG, "download err", e)
                    } finally {
                        // Sends the final count when bytes arrived after the last 10 MiB report,
                        // so the receiver sees the end value.
                        if (downloadedSize != lastSize) {
                            Logger2.info(
                                TAG, "progress: $downloadedSize/$totalSize"
                            )
                            App.app.nativePlugin?.postSyncUpgradeProgress(downloadedSize, totalSize)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Logger2.error(TAG, "getRemoteApk err", ex)
        } finally {
            Logger2.info(
                TAG, "download end, success=$success"
            )
            // Only a complete download is reported. On failure nothing is posted to the native
            // plugin.
            if (success) {
                App.app.nativePlugin?.postSyncUpgradeDone(apkFile.absolutePath)
                ReqMgr.sendEnd()
            }
        }
    }

    fun computeStrategy(): Strategy {
        val remotePhone: Phone = PhoneMgr.remotePhone!!
        val localPhone: Phone = PhoneMgr.localPhone!!

        if (!AppFeatures.isIos(remotePhone.brand)) {
            // 新旧机双重判断, 满足其一执行该判断
            if (1002008L < remotePhone.min_support_android) {
                return Strategy.LOW_VERSION_TRANS_APK
            } else if (localPhone.min_support_android > remotePhone.versionCode) {
                return Strategy.HIGH_VERSION_TRANS_APK
            }
        } else {
            // 新旧机双重判断, 满足其一执行该判断
            if (1002008L < remotePhone.min_support_android) {
                return Strategy.LOW_VERSION_ALERT
            } else if (localPhone.min_support_ios > remotePhone.versionCode) {
                return Strategy.HIGH_VERSION_ALERT
            }
        }

        return Strategy.NONE
    }

    /**
     * 重置transferPending标识
     */
    fun resetTransferPending() {
        transferPending = false
    }
}
