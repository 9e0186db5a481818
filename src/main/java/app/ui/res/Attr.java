package app.ui.res;

import com.solmevia.skydesign.R;

/** Theme attributes of the widget set. */
public final class Attr {
    public static final int themeStyle = R.attr.skyThemeStyle;
    public static final int style = R.attr.skyStyle;
}
