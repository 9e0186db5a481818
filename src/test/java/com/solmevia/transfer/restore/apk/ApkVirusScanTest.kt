package com.solmevia.transfer.restore.apk

import android.content.ComponentName
import android.os.Looper
import com.solmevia.service.SecurityService
import java.io.File
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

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
}
