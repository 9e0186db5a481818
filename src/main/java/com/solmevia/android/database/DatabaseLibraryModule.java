/*
 * Registers the database loader with the tracker registry, mapping EventDatabase models to
 * EventDbResult results.
 */
package com.solmevia.android.database;

import android.content.Context;

import com.solmevia.android.sdk.LibrarySkyTrackerModule;
import com.solmevia.android.sdk.track.middleware.EventDatabase;
import com.solmevia.android.sdk.track.middleware.EventDbResult;
import com.solmevia.android.sdk.track.modelloader.TrackerRegistry;

public class DatabaseLibraryModule extends LibrarySkyTrackerModule {
    @Override
    public void registerComponents(Context context, TrackerRegistry registry) {
        // The factory keeps this context and passes it to every DatabaseDataSource it builds.
        registry.register(EventDatabase.class, EventDbResult.class, new EventDatabaseLoader.EventDatabaseLoaderFactory(context));
    }
}
