package app.resources;

import com.solmevia.skydesign.R;

/** Strings of the widget set. */
public final class Strings {
    public static final int defaultMenuTitle = R.string.defaultMenuTitle;
    public static final int defaultPathData = R.string.defaultPathData;
    public static final int spinner_dialog_button = R.string.spinner_dialog_button;
}
