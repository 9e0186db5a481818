package com.solmevia.android.sdk;

import com.solmevia.android.sdk.track.TrackConfiguration;

/**
 * A helper class that indicates that the extending class is a SkyTracker module and is
 * responsible for registering SkyTracker's components.
 */
public abstract class AppSkyTrackerModule extends LibrarySkyTrackerModule {
    /**
     * Lets the app adjust the configuration before the tracker starts.
     */
    public void config(TrackConfiguration trackConfiguration) {
    }
}
