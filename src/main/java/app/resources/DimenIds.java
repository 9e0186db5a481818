package app.resources;

import com.solmevia.skydesign.R;

/** Dimension resources of the widget set. */
public final class DimenIds {
    public static final int badgeLargeRadius = R.dimen.badgeLargeRadius;
    public static final int badgeSmallRadius = R.dimen.badgeSmallRadius;
    public static final int badgeTextSize = R.dimen.badgeTextSize;
    public static final int badge_dot_radius = R.dimen.badge_dot_radius;
    public static final int badge_double_digit_width = R.dimen.badge_double_digit_width;
    public static final int badge_radius = R.dimen.badge_radius;
    public static final int badge_triple_digit_width = R.dimen.badge_triple_digit_width;
    public static final int bottomLineHeight = R.dimen.bottomLineHeight;
    public static final int buttonHorizontalMargin = R.dimen.buttonHorizontalMargin;
    public static final int buttonLayoutBottomPadding = R.dimen.buttonLayoutBottomPadding;
    public static final int buttonLayoutTopPadding = R.dimen.buttonLayoutTopPadding;
    public static final int buttonMarginGap = R.dimen.buttonMarginGap;
    public static final int buttonVerMargin = R.dimen.buttonVerMargin;
    public static final int contentHorizontalPadding = R.dimen.contentHorizontalPadding;
    public static final int contentTopPadding = R.dimen.contentTopPadding;
    public static final int delete_scroll_extra = R.dimen.delete_scroll_extra;
    public static final int dialogCustomAreaHorMargin = R.dimen.dialogCustomAreaHorMargin;
    public static final int dialogCustomAreaTopMargin = R.dimen.dialogCustomAreaTopMargin;
    public static final int dialogListBottomMargin = R.dimen.dialogListBottomMargin;
    public static final int dialogMaxHeight = R.dimen.dialogMaxHeight;
    public static final int dialogTopMarginGap = R.dimen.dialogTopMarginGap;
    public static final int editItemDefaultSize = R.dimen.editItemDefaultSize;
    public static final int editLayoutOffsetX = R.dimen.editLayoutOffsetX;
    public static final int extraTopPaddingSize = R.dimen.extraTopPaddingSize;
    public static final int horButtonHorMargin = R.dimen.horButtonHorMargin;
    public static final int listMaxHeight = R.dimen.listMaxHeight;
    public static final int menu1_max_width = R.dimen.menu1_max_width;
    public static final int menu1_min_width = R.dimen.menu1_min_width;
    public static final int menu_gap = R.dimen.menu_gap;
    public static final int menu_spacing_small = R.dimen.menu_spacing_small;
    public static final int messageMarginBottom = R.dimen.messageMarginBottom;
    public static final int messageMarginTop = R.dimen.messageMarginTop;
    public static final int min_scroll_threshold = R.dimen.min_scroll_threshold;
    public static final int navigationMarginStart = R.dimen.navigationMarginStart;
    public static final int popupCornerRadius = R.dimen.popupCornerRadius;
    public static final int popup_edge_margin = R.dimen.popup_edge_margin;
    public static final int popup_function_line_height = R.dimen.popup_function_line_height;
    public static final int popup_max_width = R.dimen.popup_max_width;
    public static final int popup_min_width = R.dimen.popup_min_width;
    public static final int popup_vertical_padding = R.dimen.popup_vertical_padding;
    public static final int preferenceSpaceDefaultHeight = R.dimen.preferenceSpaceDefaultHeight;
    public static final int searchInputTextSize = R.dimen.searchInputTextSize;
    public static final int titleBarHeight = R.dimen.titleBarHeight;
}
