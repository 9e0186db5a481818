package com.solmevia.android.sdk;

import android.content.Context;

import com.solmevia.android.sdk.track.log.Logger;
import com.solmevia.android.sdk.track.modelloader.ModelLoader;
import com.solmevia.android.sdk.track.modelloader.TrackerRegistry;
import com.solmevia.android.sdk.track.providers.ConfigurationProvider;
import com.solmevia.android.sdk.track.utils.ApplicationUtils;

/**
 * The tracker's application context and its registry of model loaders.
 */
public final class TrackerContext {
    private static final String TAG = "TrackerContext";
    private static volatile TrackerContext sInstance;

    private final Context applicationContext;
    private final TrackerRegistry registry = new TrackerRegistry();
    private boolean registered;

    private TrackerContext(Context context) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new TrackerContext(context);
        }
    }

    public static TrackerContext get() {
        if (sInstance == null) {
            init(ApplicationUtils.getContext());
        }
        return sInstance;
    }

    /**
     * Registers the generated module (the library modules and the app module), then the
     * configuration's preload components, so these come last and win.
     */
    synchronized void registerComponents() {
        if (registered) {
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.solmevia.android.sdk.GeneratedSkyTrackerModuleImpl");
            ((LibrarySkyTrackerModule) clazz.getDeclaredConstructor(Context.class).newInstance(applicationContext))
                    .registerComponents(applicationContext, registry);
        } catch (ReflectiveOperationException e) {
            Logger.e(TAG, "GeneratedSkyTrackerModuleImpl not found: " + e);
        }
        for (LibrarySkyTrackerModule module : ConfigurationProvider.core().getPreloadComponents()) {
            module.registerComponents(applicationContext, registry);
        }
        registered = true;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public TrackerRegistry getRegistry() {
        return registry;
    }

    /**
     * Runs the loader registered for the model and data classes; null when none is registered.
     */
    public <Model, Data> Data executeData(Model model, Class<Model> modelClass, Class<Data> dataClass) {
        ModelLoader<Model, Data> loader = registry.getModelLoader(modelClass, dataClass);
        if (loader == null) {
            return null;
        }
        return loader.buildLoadData(model).fetcher.executeData();
    }
}
