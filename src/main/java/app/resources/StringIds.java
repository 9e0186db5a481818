/*
 * Holds two string resource identifiers as literal int constants.
 */
package app.resources;

public final class StringIds {
    public static final int stringIdFirst = 0x7f0b001a;

    public static final int stringIdSecond = 0x7f0b001e;
}
