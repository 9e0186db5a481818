package app.styleable;

import com.solmevia.skydesign.R;

/** Attributes of PreferenceImageView. */
public final class PreferenceImageViewAttrs {
    public static final int[] attrs = R.styleable.SkyPreferenceImageView;
    public static final int maxWidth = R.styleable.SkyPreferenceImageView_android_maxWidth;
    public static final int maxHeight = R.styleable.SkyPreferenceImageView_android_maxHeight;
}
