/*
 * Listener contract with start and stop callbacks, each receiving a ComponentName; @Keep preserves
 * it from code shrinking.
 */
package com.solmevia.skyranger.api;

import android.content.ComponentName;

import androidx.annotation.Keep;

@Keep
public interface ProviderStateListener {

    @Keep
    void onProviderStart(ComponentName providerComponentName);

    @Keep
    void onProviderStop(ComponentName providerComponentName);
}
