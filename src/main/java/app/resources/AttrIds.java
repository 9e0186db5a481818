/*
 * Holds Android resource identifiers as int constants: three literal values and two animations
 * read from the design library's generated R class.
 */
package app.resources;

public final class AttrIds {
    public static final int attrIdFirst = 0x7f010033;

    public static final int attrIdSecond = 0x7f010036;

    public static final int attrIdThird = 0x7f010037;

    public static final int dismissAnim = com.solmevia.skydesign.R.anim.panel_dismiss;

    public static final int dismissWithKeyboardAnim = com.solmevia.skydesign.R.anim.panel_dismiss_with_keyboard;
}
