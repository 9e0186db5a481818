/*
 * Preference with a spinner-popup layout holding a value text and an item-click listener. The
 * constructor fills the value text from the primary or fallback text attribute through a shared
 * helper. It then recycles the TypedArray, and every later listener change refreshes the
 * preference through notifyChanged().
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.listener.ItemClickListener;

import app.resources.LayoutRes;
import app.resources.RoundCircleAttrs;

public class SkyPreferenceSpinnerPopup extends Preference {
    public ItemClickListener itemViewClickListener;
    public CharSequence valueText;

    public SkyPreferenceSpinnerPopup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Empty until the attribute read below; the helper's result then overwrites it.
        this.valueText = "";
        setLayoutResource(LayoutRes.skyPreferenceSpinnerPopup);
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
