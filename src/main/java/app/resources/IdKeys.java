/*
 * Holds a single resource identifier as a literal int constant.
 */
package app.resources;

public final class IdKeys {
    public static final int idKeyFirst = 0x7f100002;
}
