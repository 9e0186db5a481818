package app.resources;

import com.solmevia.skydesign.R;

/** Colour resources of the widget set. */
public final class ColorIds {
    public static final int badgeBackground = R.color.badgeBackground;
    public static final int badgeText = R.color.badgeText;
    public static final int bottomLineColor = R.color.bottomLineColor;
    public static final int collapsedBackgroundColor = R.color.collapsedBackgroundColor;
    public static final int defaultUnderline = R.color.defaultUnderline;
    public static final int dialogLinkHighlight = R.color.dialogLinkHighlight;
    public static final int editTextDefaultColor = R.color.editTextDefaultColor;
    public static final int highlightColor = R.color.highlightColor;
    public static final int maskColor = R.color.maskColor;
    public static final int popupBackground = R.color.popup_background;
    public static final int popupShadow = R.color.popupShadow;
    public static final int popup_item_text_color = R.color.popup_item_text_color;
    public static final int searchInputTextColor = R.color.searchInputTextColor;
    public static final int subTitleDefaultColor = R.color.subTitleDefaultColor;
    public static final int tabTextNormal = R.color.tabTextNormal;
    public static final int tabTextSelected = R.color.tabTextSelected;
    public static final int titleDefaultColor = R.color.titleDefaultColor;
}
