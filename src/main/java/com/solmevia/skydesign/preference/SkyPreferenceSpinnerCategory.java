/*
 * PreferenceCategory with a spinner-style layout that holds one item-click listener; setting the
 * listener calls notifyChanged() so the preference is rebound.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

import app.listener.ItemClickListener;

import app.resources.LayoutRes;

public class SkyPreferenceSpinnerCategory extends PreferenceCategory {
    /**
     * Null until setItemViewClickListener is called; this class stores the listener but never
     * invokes it.
     */
    public ItemClickListener itemViewClickListener;

    public SkyPreferenceSpinnerCategory(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(LayoutRes.skyPreferenceSpinnerCategory);
    }

    /**
     * Null is accepted. notifyChanged() runs on every call, even when the listener is the same.
     */
    public void setItemViewClickListener(ItemClickListener itemClickListener) {
        this.itemViewClickListener = itemClickListener;
        notifyChanged();
    }
}
