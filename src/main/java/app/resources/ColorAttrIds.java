/*
 * Holds three color attribute resource identifiers as literal int constants.
 */
package app.resources;

public final class ColorAttrIds {
    public static final int colorAttrFirst = 0x7f04002f;

    public static final int colorAttrSecond = 0x7f0403a9;

    public static final int colorAttrThird = 0x7f04057b;
}
