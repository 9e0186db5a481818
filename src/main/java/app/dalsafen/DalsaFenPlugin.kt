/*
 * Answers the Flutter method channel "vpn_check": the method "vpn_active" replies with the boolean
 * from VpnDetector, and every other method name gets notImplemented.
 */
package app.dalsafen

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler

class DalsaFenPlugin : FlutterPlugin, MethodCallHandler {
    /**
     * Created in onAttachedToEngine; being lateinit, it throws if onDetachedFromEngine runs before
     * any attachment.
     */
    lateinit var channel: MethodChannel
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "vpn_active") {
            result.success(VpnDetector.isVpnActive())
        } else {
            result.notImplemented()
        }
    }

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "vpn_check")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
        // Clearing the handler stops further channel calls from reaching this instance.
        channel.setMethodCallHandler(null)
    }
}
