/*
 * Registers the HTTP loader, mapping EventUrl models to EventResponse results.
 */
package com.solmevia.android.okhttp3;

import android.content.Context;

import com.solmevia.android.sdk.LibrarySkyTrackerModule;
import com.solmevia.android.sdk.track.middleware.http.EventResponse;
import com.solmevia.android.sdk.track.middleware.http.EventUrl;
import com.solmevia.android.sdk.track.modelloader.TrackerRegistry;

/**
 * SkyTracker Module which contributes EventUrl models using an {@link okhttp3.OkHttpClient} to
 * fetch responses.
 */
public class OkhttpLibrarySkyTrackerModule extends LibrarySkyTrackerModule {

    @Override
    public void registerComponents(Context context, TrackerRegistry registry) {
        // The no-argument factory constructor takes the static shared client, building it only
        // when the field is still null, so repeated registrations share one OkHttpClient.
        registry.register(EventUrl.class, EventResponse.class, new EventUrlLoader.EventUrlLoaderFactory());
    }
}
