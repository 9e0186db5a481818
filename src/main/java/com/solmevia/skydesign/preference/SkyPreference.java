/*
 * Preference subclass that adds nothing, keeping the default androidx Preference layout and
 * behaviour.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class SkyPreference extends Preference {
    public SkyPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
