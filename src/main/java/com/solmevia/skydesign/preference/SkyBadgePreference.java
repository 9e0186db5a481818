/*
 * Preference that shows a badge, using its own layout and taking the badge text from an XML
 * attribute when it is built. Badge style starts at 0 and visibility at true; only the text has a
 * setter that refreshes the preference.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.resources.LayoutRes;
import app.resources.RoundCircleAttrs;

public class SkyBadgePreference extends Preference {
    public int badgeStyle;
    public CharSequence badgeText;
    public boolean badgeVisible;

    public SkyBadgePreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.badgeStyle = 0;
        this.badgeVisible = true;
        setLayoutResource(LayoutRes.skyBadgePreference);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, RoundCircleAttrs.skyPreference, 0, 0);
        // badgeText is still null here, so a missing attribute leaves it null and skips
        // notifyChanged(); the TypedArray is recycled only after this read.
        setBadgeText(typedArray.getString(RoundCircleAttrs.skyPreferenceText));
        typedArray.recycle();
    }

    /**
     * TextUtils.equals treats two nulls as equal. Redundant sets, including null to null, skip
     * notifyChanged().
     */
    public void setBadgeText(CharSequence charSequence) {
        if (!TextUtils.equals(this.badgeText, charSequence)) {
            this.badgeText = charSequence;
            notifyChanged();
        }
    }
}
