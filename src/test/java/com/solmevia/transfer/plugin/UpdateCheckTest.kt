package com.solmevia.transfer.plugin

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.state.StateManager
import callback.UpdateCallback
import com.solmevia.common.basesdk.ranger.RangerProvider
import com.solmevia.mscoreclientsdk.MsCoreManager
import com.solmevia.mscoreservice.RemoteProvider
import com.solmevia.skydesign.bottompanel.SkyBottomPanelDialog
import com.solmevia.transfer.AppRun
import com.solmevia.transfer.MainActivity
import com.solmevia.transfer.MessageResult
import com.solmevia.transfer.MessageSource
import com.solmevia.transfer.MethodType
import com.solmevia.transfer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import updateapi.UpdateApiServer
import java.lang.ref.WeakReference

/** FCHECKNEWVERSION against the update API stand-in: the version rule and the upgrade panel. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    private fun start(): Activity {
        Robolectric.buildContentProvider(RemoteProvider::class.java).create(RemoteProvider::class.java.name)
        Robolectric.buildContentProvider(RangerProvider::class.java).create(RangerProvider::class.java.name)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun onlyHigherVersionIsNew() {
        val activity = start()
        for ((offered, expected) in listOf(1002008L to false, 1002009L to true)) {
            server.versionCode = offered
            var third: MessageResult? = null
            FUpGrdPluginDelegate(activity, StateManager()).dealFlutterCall(
                MessageSource(MethodType.FCHECKNEWVERSION, mapOf("execute" to "checkNew"))) { third = it.getOrThrow() }
            var sdk: Boolean? = null
            MsCoreManager.updateService!!.onInit(activity, object : UpdateCallback {
                override fun onCheckResult(newAppFound: Boolean) { sdk = newAppFound }
            })
            waitFor { third != null && sdk != null }
            assertEquals(expected, third!!.details!!["hasNew"])
            assertEquals(expected, sdk)
        }
    }

    @Test
    fun showNewDialogShowsPanel() {
        server.versionCode = 1002009L
        val activity = start()
        // The system-app branch of FCHECKNEWVERSION (the brand decides it once per run).
        FUpGrdPluginDelegate::class.java.getDeclaredMethod("showNewDialog", WeakReference::class.java,
            Function1::class.java, MessageResult::class.java).apply { isAccessible = true }
            .invoke(FUpGrdPluginDelegate(activity, StateManager()), WeakReference(activity), { _: Any? -> }, MessageResult(0))
        waitFor { ShadowDialog.getLatestDialog() is SkyBottomPanelDialog }
        val panel = ShadowDialog.getLatestDialog()
        assertTrue(panel is SkyBottomPanelDialog && panel.isShowing)
        assertEquals("Version: 9.9.9", panel.findViewById<TextView>(R.id.upgradeVersion)!!.text.toString())
        assertEquals("Stand-in release notes.", panel.findViewById<TextView>(R.id.tvLogText)!!.text.toString())
    }

    /** Shows the panel for an offered version and confirms it on mobile data, as the user does. */
    private fun confirmPanel(beforeContinue: () -> Unit = {}): SkyBottomPanelDialog {
        server.versionCode = 1002009L
        val activity = start()
        // The phone's app store, of a version that takes installs with their meta data.
        AppRun.installPackage("com.solmevia.appstore", 1000015L)
        MsCoreManager.updateService!!.onRelease(activity)
        waitFor { ShadowDialog.getLatestDialog() is SkyBottomPanelDialog }
        val panel = ShadowDialog.getLatestDialog() as SkyBottomPanelDialog
        panel.findViewById<View>(R.id.confirmButton)!!.performClick()
        beforeContinue()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return panel
    }

    @Test
    fun confirmingInstallsThroughAppStore() {
        val panel = confirmPanel()
        // The store reports progress and success for the offered app, which closes the panel.
        waitFor { !panel.isShowing }
        assertFalse(panel.isShowing)
    }

    @Test
    fun networkFailureShowsFailureDialog() {
        val url = System.getProperty("update.api.url")
        try {
            confirmPanel { System.setProperty("update.api.url", "http://127.0.0.1:1") } // the store's server out of reach
            waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        } finally {
            System.setProperty("update.api.url", url)
        }
        val failed = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Download failed", failed.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        /** One server for the run: the update clients keep the first base URL they are given. */
        val server = UpdateApiServer(1002008L).start()
    }
}
