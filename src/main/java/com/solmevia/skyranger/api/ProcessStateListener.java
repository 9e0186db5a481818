/*
 * Deprecated listener contract with start and stop callbacks, each receiving a process name
 * string.
 */
package com.solmevia.skyranger.api;

import androidx.annotation.Keep;

@Deprecated
@Keep
public interface ProcessStateListener {

    @Keep
    void onProcessStart(String processName);

    @Keep
    void onProcessStop(String processName);
}
