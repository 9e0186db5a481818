/*
 * Carries either a View or a DOM-change listener, depending on which constructor built it; the
 * field the chosen constructor does not set stays null.
 */
package com.solmevia.android.sdk.track.middleware.hybrid;

import android.view.View;

public class HybridDom {
    private View view;

    private OnDomChangedListener onDomChangedListener;

    public HybridDom(OnDomChangedListener listener) {
        this.onDomChangedListener = listener;
    }

    public HybridDom(View view) {
        this.view = view;
    }

    public OnDomChangedListener getOnDomChangedListener() {
        return onDomChangedListener;
    }

    public View getView() {
        return view;
    }

    /**
     * Single-method callback with no arguments or return value, so a lambda can implement it.
     */
    public interface OnDomChangedListener {
        void onDomChanged();
    }
}
