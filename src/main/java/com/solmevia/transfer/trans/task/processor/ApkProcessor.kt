/*
 * Installs received APK files one at a time and restores their app data, recording each package's
 * result for the summary and progress. Each onFileReceived queues installFile on a single-thread
 * executor, so installs run in arrival order; onCleanup queues cleanUp behind them, and onStop
 * cancels pending work and deletes the save folder. installFile waits for the device to cool down,
 * skips packages whose installed version code already matches, installs through installApk, then
 * restores regular and clone app data. cancelFlag is checked between steps, so a stopped processor
 * records no result.
 */
package com.solmevia.transfer.trans.task.processor

import android.content.Context
import android.os.Build
import app.hotspot.PriProxyUtils
import app.model.SelectedAppInfo
import app.transfer.BackupStore
import com.solmevia.transfer.App
import com.solmevia.transfer.http.bean.SelectedTypeData
import com.solmevia.transfer.http.utils.BackupUtils
import com.solmevia.transfer.http.utils.ExtFile
import com.solmevia.transfer.pickup.InstallSilentHelper
import com.solmevia.transfer.restore.apk.ApkVirusScan
import com.solmevia.transfer.restore.apk.InstalledPkgStore
import com.solmevia.transfer.utils.FilePaths
import com.solmevia.transfer.utils.Logger2
import importing.ImportTask
import summary.SummaryMgr
import transfer.progress.ProgressMgr
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ApkProcessor : BaseProcessor("Apk", 6) {

    /**
     * One thread with an unbounded queue; DiscardPolicy silently drops tasks submitted after
     * shutdown instead of throwing.
     */
    var executor = ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
        LinkedBlockingQueue(), ThreadPoolExecutor.DiscardPolicy()
    ).apply {
        // Lets the idle thread end after 30 seconds, so no thread lingers between batches.
        allowCoreThreadTimeOut(true)
    }

    override val isSerial: Boolean
        get() = true

    override val savePath: String
        get() = BackupStore.externalDir + name + File.separator

    override fun onFileReceived(file: ExtFile) {
        executor.execute { installFile(this, file) }
    }

    /**
     * Interrupts the running install and drops every queued task, including a pending cleanUp.
     */
    override fun onStop() {
        executor.shutdownNow()
        FilePaths.deleteDir(savePath)
    }

    override fun onCleanup() {
        // Queued after all installFile tasks, so import completion is posted only once every
        // received APK has been handled.
        executor.execute { cleanUp(this) }
    }

    /**
     * Returns 0 when installed, -4 for an empty package name or a missing or empty file, -2 when
     * the scan flags the APK, -3 when the installer returns 4, and -1 for any other installer
     * result. A scan that throws leaves isSafe true, so the install still goes ahead.
     */
    fun installApk(context: Context, apkFile: File, packageName: String): Int {
        if (packageName.isEmpty() || !apkFile.exists() || apkFile.length() <= 0L) {
            return -4
        }

        var isSafe = true // 威胁检测
        try {
            val virusScan = ApkVirusScan(context)
            isSafe = virusScan.scanApk(apkFile.absolutePath, packageName)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        if (!isSafe) {
            Logger2.info(tag, "virusScan fail, not install $packageName")
            return -2
        }
        val installResult = InstallSilentHelper.installSilently(context, apkFile, packageName)
        if (0 == installResult) {
            InstalledPkgStore.addInstalledPkg(packageName)
            return 0
        } else if (4 == installResult) {
            return -3
        }
        return -1
    }

    companion object {

        private fun installFile(processor: ApkProcessor, file: ExtFile) {
            if (processor.cancelFlag.get()) return
            // The file must carry a String under package_name, or the cast throws.
            val packageName = file.get("package_name") as String
            // Shell temperature of 45 or more holds the install, polling every 10 seconds and
            // leaving early if cancelled while waiting.
            if (App.app.shellTemperature >= 45) {
                Logger2.debug(processor.tag, "install delay $packageName, temp=${App.app.shellTemperature}")
                while (App.app.shellTemperature >= 45) { // 等待温度降下来
                    try {
                        Thread.sleep(10000)
                    } catch (ie: java.lang.Exception) {
                        // ignore
                    }
                    if (processor.cancelFlag.get()) {
                        return
                    }
                }
                Logger2.debug(processor.tag, "continue install $packageName")
            }
            // 获取本机是否已安装app
            var phoneAppVerCode: Long = -1
            // Stays -1 when the package is not installed, because getPackageInfo throws
            // NameNotFoundException and the catch ignores it.
            try {
                // longVersionCode exists only from API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    phoneAppVerCode = App.app.packageManager.getPackageInfo(packageName, 0).longVersionCode
                } else {
                    phoneAppVerCode = App.app.packageManager.getPackageInfo(packageName, 0).versionCode.toLong()
                }
            } catch (e: java.lang.Exception) {
            }
            // The selected app for type 6 must be present, or the !! throws.
            val typeData = BackupStore.selectedMap[6]!!
            val app = (typeData.data as Map<String, SelectedAppInfo>)[packageName]!!
            // Equal version codes count as success without installing; for example, 120 on both
            // sides gives result 0 and data restore still runs.
            val skipInstall = app.versionCode == phoneAppVerCode
            var installResult: Int
            if (skipInstall) {
                Logger2.info(processor.tag, "skip install $packageName $phoneAppVerCode")
                installResult = 0
            } else {
                try {
                    Logger2.info(processor.tag, "begin install $packageName")
                    installResult = processor.installApk(App.app.applicationContext, file, packageName)
                } catch (e: java.lang.Exception) {
                    Logger2.error(processor.tag, "install err", e)
                    installResult = -1
                }
            }
            // The APK is deleted whatever the install result.
            file.delete()
            // Runs whether or not the install succeeded.
            if (app.hasDoppelganger) {
                PriProxyUtils.enableDoppelganger(packageName)
            }
            if (processor.cancelFlag.get()) return
            var result = installResult
            if (result == 0) {
                Logger2.info(processor.tag, "end install $packageName success")
                // 安装成功
                if (file.contains("app_data") || file.contains("doppelganger_app_data")) {
                    try {
                        Thread.sleep(500)
                    } catch (e: java.lang.Exception) {
                        // ignore
                    }
                    val appData = file.get("app_data") as? File
                    var success = if (appData != null) {
                        // User id 0 restores the main app's data; the clone data below uses 999.
                        BackupUtils.restoreAppData(packageName, 0, appData, processor.cancelFlag)
                    } else {
                        true
                    }
                    if (processor.cancelFlag.get()) return
                    val doppAppData = file.get("doppelganger_app_data") as? File
                    if (doppAppData != null) {
                        // Because of &&, clone data is not restored when the main restore already
                        // failed.
                        success = success && BackupUtils.restoreAppData(packageName, 999, doppAppData, processor.cancelFlag)
                    }
                    if (processor.cancelFlag.get()) return
                    if (!success) { // 应用数据恢复失败，不记为安装成功
                        // -5 marks an app that installed but whose data restore failed.
                        result = -5
                    }
                }
            } else {
                Logger2.warn(processor.tag, "end install $packageName fail $result")
            }
            if (result == 0) {
                SummaryMgr.markAppDone(packageName)
                // The ImportTask is queued from the callback passed to addImportProgress, after
                // the progress for this type goes up by one.
                ProgressMgr.addImportProgress(processor.dataType, 1) {
                    val task = ImportTask(6, packageName)
                    BackupStore.fileQueue.offer(task) // 安装成功且数据恢复完毕才计为成功
                }
            } else {
                // Any nonzero code, including -5, is stored as this package's result.
                SummaryMgr.putAppResult(packageName, result)
            }
        }

        private fun cleanUp(processor: ApkProcessor) {
            // Deletes the save folder first, then posts import completion for data type 6.
            FilePaths.deleteDir(processor.savePath)
            ProgressMgr.postImportCompleted(processor.dataType)
        }
    }

}
