package com.solmevia.transfer

import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.ParcelFileDescriptor.MODE_READ_ONLY
import android.os.ParcelFileDescriptor.MODE_WRITE_ONLY
import app.transfer2.ISkyTransferService
import com.solmevia.transfer.pickup.PickupDataManager
import com.solmevia.transfer.transfersdk.SkyTClientManager
import com.solmevia.transfer.transfersdk.SkyTransferClient
import com.solmevia.transfer.transfersdk.bean.SysApkData
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class TransferSdkTest {
    @get:Rule
    val dir = TemporaryFolder()
    private val notes = "com.solmevia.notes"
    private val context get() = RuntimeEnvironment.getApplication()

    /** Runs work as the app does, off the main thread, while the main looper delivers the bindings. */
    private fun <T> offMain(work: () -> T): T {
        var result: T? = null
        val worker = thread { result = work() }
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private fun sdkApp(version: Int) {
        File(dir.root, "$notes.data").writeText("first note\nsecond note\n")
        AppRun.registerTransferSdk(notes, dir.root, version)
    }

    @Test
    fun pickupListsTheSdkDataAndTheNewPhoneWritesIt() {
        sdkApp(2)
        val read = dir.newFile("read")
        val results = offMain {
            PickupDataManager.getSysAppFileData(context)
            val got = SkyTClientManager.transferFile(notes, ParcelFileDescriptor.open(read, MODE_WRITE_ONLY))
            SkyTClientManager.collectInstalledApps()
            listOf(got, SkyTClientManager.transferFileWithVersion(notes, ParcelFileDescriptor.open(read, MODE_READ_ONLY), 3))
        }
        @Suppress("UNCHECKED_CAST")
        val listed = (PickupDataManager.dataMap[11]!!.data as Map<String, SysApkData>)[notes]!!
        assertEquals(listOf(23L, 2L), listOf(listed.dataSize, listed.dataCount))
        assertEquals(listOf(0, 0), results)
        assertEquals("first note\nsecond note\n", File(dir.root, "$notes.received").readText())
    }

    @Test
    fun callsNeedTheirSdkVersion() {
        sdkApp(1)
        val client = SkyTransferClient(notes, context, "New")
        // Version 1 serves the data calls; the end of a transfer needs version 2.
        assertEquals(listOf(23L, -3L), offMain { listOf(client.getDataSize(null), client.transferEnd(listOf(), null)) })
    }

    @Test
    fun binderCallsArriveAtTheirMethodWithTheirArguments() {
        val calls = ArrayList<String>()
        val stub = object : ISkyTransferService.TransferStub() {
            override fun initSession(p: Map<String, String>?) = 1.also { calls += "initSession $p" }
            override fun queryProgress(p: Map<String, String>?) = 2L.also { calls += "queryProgress $p" }
            override fun receiveFile(p: Map<String, String>?, d: ParcelFileDescriptor?) =
                3.also { calls += "receiveFile $p ${d != null}" }
            override fun sendFile(p: Map<String, String>?, d: ParcelFileDescriptor?) =
                4.also { calls += "sendFile $p ${d != null}" }
            override fun queryFileSize(p: Map<String, String>?) = 5L.also { calls += "queryFileSize $p" }
            override fun queryStatus(p: Map<String, String>?) = 6L.also { calls += "queryStatus $p" }
            override fun submit(p: Map<String, String>?) = 7L.also { calls += "submit $p" }
        }
        val proxy = ISkyTransferService.TransferStub.TransferProxy(stub)
        val p = linkedMapOf("a" to "1", "b" to "2")
        val pfd = ParcelFileDescriptor.open(dir.newFile(), MODE_READ_ONLY)
        assertEquals(listOf<Number>(1, 2L, 3, 4, 5L, 6L, 7L), listOf<Number>(proxy.initSession(null),
            proxy.queryProgress(p), proxy.receiveFile(p, pfd), proxy.sendFile(p, null), proxy.queryFileSize(p),
            proxy.queryStatus(p), proxy.submit(p)))
        assertEquals(listOf("initSession null", "queryProgress {a=1, b=2}", "receiveFile {a=1, b=2} true",
            "sendFile {a=1, b=2} false", "queryFileSize {a=1, b=2}", "queryStatus {a=1, b=2}",
            "submit {a=1, b=2}"), calls)
    }
}
