package app.resources;

import com.solmevia.skydesign.R;

/** Layouts of the widget set. */
public final class LayoutRes {
    public static final int bottomPanelTemplate = R.layout.bottom_panel_template;
    public static final int circle_loading_progress = R.layout.circle_loading_progress;
    public static final int dialogButtonNegative = R.layout.dialog_button_negative;
    public static final int dialogButtonNeutral = R.layout.dialog_button_neutral;
    public static final int dialogButtonPositive = R.layout.dialog_button_positive;
    public static final int dialogChoiceItem = R.layout.dialog_choice_item;
    public static final int dot_item = R.layout.dot_item;
    public static final int dot_mark = R.layout.dot_mark;
    public static final int editItemView = R.layout.edit_item_view;
    public static final int editLayoutItem = R.layout.edit_layout_item;
    public static final int popup_content = R.layout.popup_content;
    public static final int popup_list_item = R.layout.popup_list_item;
    public static final int popup_window_item = R.layout.popup_window_item;
    public static final int skyBadgePreference = R.layout.sky_badge_preference;
    public static final int skyCenterTextPreference = R.layout.sky_center_text_preference;
    public static final int skyDialogLayout = R.layout.sky_dialog_layout;
    public static final int skyEditCapsule = R.layout.sky_edit_capsule;
    public static final int skyEditCard = R.layout.sky_edit_card;
    public static final int skyEditCommon = R.layout.sky_edit_common;
    public static final int skyEditText = R.layout.sky_edit_text;
    public static final int skyMultiPreference = R.layout.sky_multi_preference;
    public static final int skyPreferenceCard = R.layout.sky_preference_card;
    public static final int skyPreferenceSpace = R.layout.sky_preference_space;
    public static final int skyPreferenceSpinnerCategory = R.layout.sky_preference_spinner_category;
    public static final int skyPreferenceSpinnerDialog = R.layout.sky_preference_spinner_dialog;
    public static final int skyPreferenceSpinnerPopup = R.layout.sky_preference_spinner_popup;
    public static final int skyTitleBar = R.layout.sky_title_bar;
}
