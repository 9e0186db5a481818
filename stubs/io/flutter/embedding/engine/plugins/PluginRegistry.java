// Stand-in of the Flutter engine (the app's Flutter screens are not in this repository),
// used to run the app under Robolectric.
package io.flutter.embedding.engine.plugins;

/** The plugins of one FlutterEngine, at most one per plugin class. */
public interface PluginRegistry {
    /** Attaches the plugin to the engine; ignored if a plugin of the same class is present. */
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    /** The plugin of that class, or null. */
    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    /** Detaches and removes the plugin of that class, if any. */
    void remove(Class<? extends FlutterPlugin> pluginClass);
}
