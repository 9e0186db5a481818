/*
 * Preference with its own layout whose centre text comes from XML: the primary text attribute, or
 * the fallback attribute when the primary is null or empty.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.resources.LayoutRes;
import app.resources.RoundCircleAttrs;

public class SkyCenterTextPreference extends Preference {
    public String centerText;

    public SkyCenterTextPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(LayoutRes.skyCenterTextPreference);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, RoundCircleAttrs.skyTextPreference, 0, 0);
        String text = typedArray.getString(RoundCircleAttrs.skyTextPreferenceText);
        this.centerText = text;
        if (TextUtils.isEmpty(text)) {
            // The fallback is used as read, so centerText can still be null or empty when neither
            // attribute is set.
            this.centerText = typedArray.getString(RoundCircleAttrs.skyTextPreferenceFallbackText);
        }
        typedArray.recycle();
    }
}
