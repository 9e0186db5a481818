package com.solmevia.android.sdk.track.log;

import android.util.Log;

import com.solmevia.android.sdk.track.providers.ConfigurationProvider;

/**
 * SDK log: debug lines only when the core configuration has debug enabled.
 */
public final class Logger {
    private static final String PREFIX = "SkyTracker.";

    private Logger() {
    }

    public static void d(String tag, String msg) {
        if (ConfigurationProvider.core().isDebugEnabled()) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void d(String tag, Throwable t, String msg) {
        if (ConfigurationProvider.core().isDebugEnabled()) {
            Log.d(PREFIX + tag, msg, t);
        }
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(t.getMessage()), t);
    }
}
