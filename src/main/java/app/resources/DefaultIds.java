package app.resources;

import com.solmevia.skydesign.R;

/** Default drawables of the widget set. */
public final class DefaultIds {
    public static final int checkBoxButton = R.drawable.check_box_button;
    public static final int defaultMenuIcon = R.drawable.default_menu_icon;
    public static final int loading_large = R.drawable.loading_large;
    public static final int loading_medium = R.drawable.loading_medium;
    public static final int loading_small = R.drawable.loading_small;
    public static final int loading_xlarge = R.drawable.loading_xlarge;
    public static final int passwordHiddenIcon = R.drawable.password_hidden_icon;
    public static final int passwordVisibleIcon = R.drawable.password_visible_icon;
    public static final int positiveActionIcon = R.drawable.positive_action_icon;
    public static final int radioButtonIcon = R.drawable.radio_button_icon;
}
