/*
 * Combines the three library modules and the app module into one entry point. The constructor logs
 * each discovered library module and creates the SkyTrackerAppModule once; registerComponents then
 * creates fresh library module instances and lets each register its factories on the same registry
 * before the app module registers its own.
 */
package com.solmevia.android.sdk;

import android.content.Context;
import android.util.Log;

import com.solmevia.android.database.DatabaseLibraryModule;
import com.solmevia.android.json.JsonLibraryModule;
import com.solmevia.android.okhttp3.OkhttpLibrarySkyTrackerModule;
import com.solmevia.android.sdk.track.SkyTrackerAppModule;
import com.solmevia.android.sdk.track.modelloader.TrackerRegistry;

final class GeneratedSkyTrackerModuleImpl extends GeneratedSkyTrackerModule {

    private final SkyTrackerAppModule appModule;

    public GeneratedSkyTrackerModuleImpl(Context context) {
        Log.d("SkyTracker", "Discovered SkyTrackerModule from annotation: com.solmevia.android.okhttp3.OkhttpLibrarySkyTrackerModule");
        Log.d("SkyTracker", "Discovered SkyTrackerModule from annotation: com.solmevia.android.json.JsonLibraryModule");
        Log.d("SkyTracker", "Discovered SkyTrackerModule from annotation: com.solmevia.android.database.DatabaseLibraryModule");
        this.appModule = new SkyTrackerAppModule();
    }

    public void registerComponents(Context context, TrackerRegistry registry) {
        (new OkhttpLibrarySkyTrackerModule()).registerComponents(context, registry);
        (new JsonLibraryModule()).registerComponents(context, registry);
        (new DatabaseLibraryModule()).registerComponents(context, registry);
        // The app module registers after all library modules, using the instance kept from
        // construction.
        this.appModule.registerComponents(context, registry);
    }
}
