/*
 * Non-selectable Preference that serves as vertical spacing, with a height read once from XML.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.resources.DimenIds;
import app.resources.LayoutRes;
import app.resources.RoundCircleAttrs;

public class SkyPreferenceSpace extends Preference {
    public final int spaceHeight;

    public SkyPreferenceSpace(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(LayoutRes.skyPreferenceSpace);
        setSelectable(false);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, RoundCircleAttrs.skyPreference, 0, 0);
        // getDimension returns a float in pixels and the cast truncates, so 12.7 becomes 12.
        // Without the attribute the default dimen resource applies. The field is final, so a
        // different height needs a new instance.
        this.spaceHeight = (int) typedArray.getDimension(RoundCircleAttrs.skyPreferenceSpaceHeight, context.getResources().getDimension(DimenIds.preferenceSpaceDefaultHeight));
        typedArray.recycle();
    }
}
