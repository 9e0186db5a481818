package com.solmevia.skydesign.dialog;

/**
 * Default values used by dialogs.
 */
public final class DialogDefaults {
}
