package com.solmevia.transfer

import android.app.Activity
import android.content.Intent
import app.dalsafen.DalsaFenPlugin
import app.state.StateManager
import app.transfer.activity.StartActivityDelegate
import com.solmevia.transfer.pickup.LocalDataHelper
import com.solmevia.transfer.plugin.FlutterMessageRouter
import com.solmevia.transfer.plugin.NativeCallFlutterPlugins
import com.solmevia.transfer.utils.PermissionDelegate
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * The Flutter activity: creates the app's parts that talk to Flutter, adds its plugins to the
 * engine and hands activity and permission results on to them.
 */
class MainActivity : FlutterActivity() {
    private lateinit var permissionDelegate: PermissionDelegate
    private lateinit var startActivityDelegate: StartActivityDelegate

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val stateManager = StateManager()
        permissionDelegate = PermissionDelegate(this)
        startActivityDelegate = StartActivityDelegate(this, stateManager)
        val nativePlugin = NativeCallFlutterPlugins()
        App.instance.nativePlugin = nativePlugin
        App.instance.nativeBridge = startActivityDelegate
        flutterEngine.plugins.add(FlutterMessageRouter(this, stateManager, permissionDelegate))
        flutterEngine.plugins.add(nativePlugin)
        flutterEngine.plugins.add(DalsaFenPlugin())
    }

    override fun onResume() {
        super.onResume()
        // Back from a system settings page that a permission request opened.
        LocalDataHelper.onPermissionReturn()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        startActivityDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
        LocalDataHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /** How the app was opened: "alarm" from the floating window, else the intent's action. */
    fun getLaunchAction(): String = intent?.getStringExtra("postion") ?: intent?.action ?: ""

    /** Hands the transfer's result back to the setup wizard that started this activity. */
    fun sendSetupResult(result: Int) {
        setResult(if (result == 0) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }
}
