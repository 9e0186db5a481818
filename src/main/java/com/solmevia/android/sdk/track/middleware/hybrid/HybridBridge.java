/*
 * Wraps one Android View, fixed at construction, and hands it back through getView.
 */
package com.solmevia.android.sdk.track.middleware.hybrid;

import android.view.View;

public class HybridBridge {
    private final View view;

    public HybridBridge(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
