// Stand-in of the Flutter engine (the app's Flutter screens are not in this repository),
// used to run the app under Robolectric.
package io.flutter.embedding.engine.renderer;

/** The engine's renderer. App code only passes it around; nothing is drawn. */
public class FlutterRenderer {
    public FlutterRenderer() {}
}
