package com.solmevia.transfer.restore.apk

import android.content.ComponentName
import android.os.Looper
import com.solmevia.service.SecurityService
import com.solmevia.service.installer.wrapper.IVirusScanWrapper
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import virusscan.IScanCallback
import virusscan.IVirusScan

/** An APK the security manager could not scan is not taken as safe. */
@RunWith(RobolectricTestRunner::class)
class ApkVirusScanTest {
    @Test
    fun missingApkIsNotSafe() {
        val app = RuntimeEnvironment.getApplication()
        val security = SecurityService().apply { answerPrivacy(true) }
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName("com.solmevia.securitymanagerservice", SecurityService::class.java.name), security.onBind(null))
        val apk = File(app.cacheDir, "notes.apk").apply { writeBytes(ByteArray(100)) }
        val safe = mutableListOf<Boolean>()
        val worker = thread { listOf(apk.path, apk.path + ".missing").forEach { safe += ApkVirusScan(app).scanApk(it, "notes") } }
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(listOf(true, false), safe)
    }

    @Test
    fun scanFinishReachesAnInlineLambdaAfterAGc() {
        var callback: IScanCallback? = null
        val service = object : IVirusScan {
            override fun scan(threadCount: Int, apkPaths: List<String>, cb: IScanCallback, timeout: Long) { callback = cb }
            override fun asBinder(): android.os.IBinder? = null
        }
        val finished = mutableListOf<Boolean>()
        IVirusScanWrapper(service).scanUninstallApks(listOf("notes.apk")) { success, _ -> finished += success }
        repeat(3) { System.gc() }
        callback!!.onScanFinished(true, emptyList())
        assertTrue(finished.single())
    }
}
