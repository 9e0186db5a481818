package com.solmevia.transfer

import android.app.Activity
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import com.solmevia.transfer.plugin.NativeCallFlutterPlugins

/**
 * The Flutter activity: creates the app's parts that talk to Flutter and adds its plugins to the
 * engine.
 */
class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val nativePlugin = NativeCallFlutterPlugins()
        App.instance.nativePlugin = nativePlugin
        flutterEngine.plugins.add(nativePlugin)
    }

    /** How the app was opened: "alarm" from the floating window, else the intent's action. */
    fun getLaunchAction(): String = intent?.getStringExtra("postion") ?: intent?.action ?: ""

    /** Hands the transfer's result back to the setup wizard that started this activity. */
    fun sendSetupResult(result: Int) {
        setResult(if (result == 0) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }
}
