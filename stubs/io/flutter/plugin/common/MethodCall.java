// Stand-in of the Flutter engine (the app's Flutter screens are not in this repository),
// used to run the app under Robolectric.
package io.flutter.plugin.common;

import java.util.Map;

/** A method name plus its arguments, as received on a MethodChannel. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Value of {@code key} when the arguments are a map; null when there are no arguments.
     * Throws ClassCastException when the arguments are something other than a map.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        throw new ClassCastException("Arguments are not a map: " + arguments.getClass().getName());
    }
}
