/*
 * Registers the formatting loader with the tracker registry, mapping EventFormatData models to
 * EventByteArray results.
 */
package com.solmevia.android.json;

import android.content.Context;

import com.solmevia.android.sdk.LibrarySkyTrackerModule;
import com.solmevia.android.sdk.track.middleware.format.EventByteArray;
import com.solmevia.android.sdk.track.middleware.format.EventFormatData;
import com.solmevia.android.sdk.track.modelloader.TrackerRegistry;

public class JsonLibraryModule extends LibrarySkyTrackerModule {
    @Override
    public void registerComponents(Context context, TrackerRegistry registry) {
        // The context is not used here because the format factory takes no constructor arguments.
        registry.register(EventFormatData.class, EventByteArray.class, new EventFormatLoader.EventFormatLoaderFactory());
    }
}
