/*
 * Preference with its own layout that holds one text value. The value is read from an XML
 * attribute in the constructor and later changed through setText(), which refreshes the preference
 * only when the text differs.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.resources.LayoutRes;
import app.resources.RoundCircleAttrs;

public class SkyMultiPreference extends Preference {

    public CharSequence text;

    public SkyMultiPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(LayoutRes.skyMultiPreference);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, RoundCircleAttrs.skyPreference, 0, 0);
        // text starts null, so an absent attribute keeps it null with no refresh, while a present
        // one triggers notifyChanged() during construction.
        setText(typedArray.getString(RoundCircleAttrs.skyPreferenceText));
        typedArray.recycle();
    }

    /**
     * Unchanged text, including null to null, returns without calling notifyChanged().
     */
    public void setText(CharSequence charSequence) {
        if (!TextUtils.equals(this.text, charSequence)) {
            this.text = charSequence;
            notifyChanged();
        }
    }
}
