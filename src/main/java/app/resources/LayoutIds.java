package app.resources;

import com.solmevia.skydesign.R;

/** Layouts of the widget set. */
public final class LayoutIds {
    public static final int searchInputBar = R.layout.search_input_bar;
}
