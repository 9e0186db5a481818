/*
 * Declares an empty final class with no members.
 */
package com.solmevia.android.sdk.track.utils;

public final class EmptyUtils {
}
