package com.solmevia.android.sdk;

import android.content.Context;

import com.solmevia.android.sdk.track.modelloader.TrackerRegistry;
import com.solmevia.android.sdk.track.providers.ConfigurationProvider;

/**
 * Base class for modules that register components with SkyTracker's {@link TrackerRegistry}.
 */
public abstract class LibrarySkyTrackerModule {
    /**
     * Looks up the configuration object of the given type.
     *
     * @param configClazz The class type of the related {@link Configurable} object
     * @param <T>         The type of the {@link Configurable} extending object
     * @return the configuration
     */
    public <T> T getConfiguration(Class<? extends Configurable> configClazz) {
        // Delegates to the process-wide ConfigurationProvider, and the result is cast to the
        // caller's T without a check.
        return ConfigurationProvider.get().getConfiguration(configClazz);
    }

    /**
     * Allows an implementing class to register custom components.
     *
     * @param context  The application context
     * @param registry An instance of the {@link TrackerRegistry} which contains mappings
     *                 for the various models and data types/producers that make up SkyTracker
     */
    public void registerComponents(Context context, TrackerRegistry registry) {
        // do nothing by default
    }
}
