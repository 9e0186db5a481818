package com.solmevia.android.sdk;

/**
 * A helper class that indicates that the extending class is a SkyTracker module and is
 * responsible for registering SkyTracker's components.
 */
public abstract class AppSkyTrackerModule extends LibrarySkyTrackerModule {
}
