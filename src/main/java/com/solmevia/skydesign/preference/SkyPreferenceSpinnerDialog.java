/*
 * Preference with a spinner-dialog layout that keeps a value text and one item-click listener. The
 * value text is read from XML in the constructor through a helper given the primary and fallback
 * text attributes. The listener is set later, and each set triggers notifyChanged().
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.listener.ItemClickListener;

import app.resources.LayoutRes;
import app.resources.RoundCircleAttrs;

public class SkyPreferenceSpinnerDialog extends Preference {
    public ItemClickListener itemViewClickListener;
    public CharSequence valueText;

    public SkyPreferenceSpinnerDialog(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Assigned before the attributes are read; the helper's result replaces it a few steps
        // later.
        this.valueText = "";
        setLayoutResource(LayoutRes.skyPreferenceSpinnerDialog);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, RoundCircleAttrs.skyTextPreference, 0, 0);
        this.valueText = app.util.TypedArrayHelper.getTextWithFallback(typedArray, RoundCircleAttrs.skyTextPreferenceText, RoundCircleAttrs.skyTextPreferenceFallbackText);
        typedArray.recycle();
    }

    /**
     * Replaces any earlier listener. notifyChanged() runs unconditionally, even for the same listener.
     */
    public void setItemViewClickListener(ItemClickListener itemClickListener) {
        this.itemViewClickListener = itemClickListener;
        notifyChanged();
    }
}
