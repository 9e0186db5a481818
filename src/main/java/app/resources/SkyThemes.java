package app.resources;

import com.solmevia.skydesign.R;

/** Styles and themes of the widget set. */
public final class SkyThemes {
    public static final int AnimationSkyDialog = R.style.AnimationSkyDialog;
    public static final int AnimationSkyDialog_EditText = R.style.AnimationSkyDialog_EditText;
    public static final int SkyDialogThemeWrapper = R.style.SkyDialogThemeWrapper;
    public static final int bottomPanelDialog = R.style.SkyBottomPanelDialogTheme;
    public static final int defaultAnimation = R.style.AnimationSkyDialog;
    public static final int defaultDialogStyle = R.style.SkyAlertDialogStyle;
    public static final int dialogDefault = R.style.SkyDialogTheme;
    public static final int dialogStyle = R.attr.skyDialogStyle;
    public static final int dialogTheme = R.style.SkyDialogTheme;
    public static final int fullScreenAnimation = R.style.SkyFullScreenAnimation;
    public static final int textAppearanceAlert = R.style.SkyTextAppearanceAlert;
    public static final int textAppearanceEditAlert = R.style.SkyTextAppearanceEditAlert;
    public static final int titleBarStyle = R.style.SkyTitleBarStyle;
    public static final int titleBigStyle = R.style.SkyTitleBig;
    public static final int titleNormalStyle = R.style.SkyTitleNormal;
}
