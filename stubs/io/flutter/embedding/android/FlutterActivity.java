// Stand-in of the Flutter engine (the app's Flutter screens are not in this repository),
// used to run the app under Robolectric.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * An Activity owning a FlutterEngine. onCreate creates the engine and passes it to
 * {@link #configureFlutterEngine}; onDestroy calls {@link #cleanUpFlutterEngine} and destroys it.
 * No Flutter view is shown.
 */
public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flutterEngine != null) {
            cleanUpFlutterEngine(flutterEngine);
            flutterEngine.destroy();
            flutterEngine = null;
        }
    }

    /** Hook for subclasses, e.g. to add plugins. Does nothing by default. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {}

    /** Hook for subclasses, called before the engine is destroyed. Does nothing by default. */
    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {}

    /**
     * The engine created in onCreate, or null before onCreate and after onDestroy. Public (the
     * Flutter class has it protected) so a runner can reach the engine's DartExecutor.
     */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
