package com.solmevia.skydesign.swiperecyclerview;

public class SwipeMenuBuilder {

    public SwipeMenuBuilder() {}

    public MenuMode getMenuMode() {
        throw null;
    }

    public boolean isMenuEnabled() {
        throw null;
    }

    /**
     * Menu modes: NONE, ONE or TWO.
     */
    public enum MenuMode {
        NONE,
        ONE,
        TWO
    }
}
