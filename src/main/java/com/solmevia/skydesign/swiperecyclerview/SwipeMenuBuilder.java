/*
 * Fixed pair of swipe-menu settings: a menu mode that is TWO unless given and an enabled flag that
 * is true unless given. There are no setters, so both are set at construction.
 */
package com.solmevia.skydesign.swiperecyclerview;

public class SwipeMenuBuilder {

    private MenuMode menuMode = MenuMode.TWO;
    private boolean menuEnabled = true;

    public SwipeMenuBuilder() {}

    public SwipeMenuBuilder(MenuMode menuMode, boolean menuEnabled) {
        this.menuMode = menuMode;
        this.menuEnabled = menuEnabled;
    }

    public MenuMode getMenuMode() {
        return menuMode;
    }

    public boolean isMenuEnabled() {
        return menuEnabled;
    }

    public enum MenuMode {
        NONE,
        ONE,
        TWO
    }
}
