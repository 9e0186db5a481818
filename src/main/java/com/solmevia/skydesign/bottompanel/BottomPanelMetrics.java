package com.solmevia.skydesign.bottompanel;

/**
 * Metrics for the bottom panel.
 */
public final class BottomPanelMetrics {
}
