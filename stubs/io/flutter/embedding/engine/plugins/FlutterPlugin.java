// Stand-in of the Flutter engine (the app's Flutter screens are not in this repository),
// used to run the app under Robolectric.
package io.flutter.embedding.engine.plugins;

import android.content.Context;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

/** A plugin added to a FlutterEngine through {@link FlutterEngine#getPlugins()}. */
public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    /** What a plugin gets from the engine it is attached to. */
    class FlutterPluginBinding {
        private final Context applicationContext;
        private final FlutterEngine flutterEngine;
        private final BinaryMessenger binaryMessenger;

        public FlutterPluginBinding(
                Context applicationContext, FlutterEngine flutterEngine, BinaryMessenger binaryMessenger) {
            this.applicationContext = applicationContext;
            this.flutterEngine = flutterEngine;
            this.binaryMessenger = binaryMessenger;
        }

        public Context getApplicationContext() {
            return applicationContext;
        }

        public FlutterEngine getFlutterEngine() {
            return flutterEngine;
        }

        public BinaryMessenger getBinaryMessenger() {
            return binaryMessenger;
        }
    }
}
