package com.solmevia.skydesign.bottompanel;

/**
 * Default values used by the bottom panel.
 */
public final class BottomPanelDefaults {
}
