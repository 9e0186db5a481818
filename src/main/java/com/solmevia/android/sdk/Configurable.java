package com.solmevia.android.sdk;

/**
 * Simple interface used only as a marker for other modules to be able to access a configuration
 * object.
 */
public interface Configurable {
}
