/*
 * Preference group drawn as a card: a PreferenceCategory with only its layout resource replaced,
 * so its child preferences behave as in any category.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceCategory;

import app.resources.LayoutRes;

/**
 * preference卡片容器
 *
 */
public class SkyPreferenceCard extends PreferenceCategory {
    public SkyPreferenceCard(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(LayoutRes.skyPreferenceCard);
    }
}
