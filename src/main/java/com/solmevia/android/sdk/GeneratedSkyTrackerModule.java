package com.solmevia.android.sdk;

/**
 * Base class of the generated module that registers all discovered SkyTracker modules.
 */
@SuppressWarnings("PMD.AbstractClassWithoutAbstractMethod")
abstract class GeneratedSkyTrackerModule extends AppSkyTrackerModule {
    /**
     * Left empty, and the generated subclass does the registration.
     */
    public GeneratedSkyTrackerModule() {
    }
}
