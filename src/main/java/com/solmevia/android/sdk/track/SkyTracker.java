/*
 * Starts the tracking SDK once and hands out a single shared Tracker. startWithConfiguration first
 * lets the app module adjust the configuration. It then initialises ConfigurationProvider with the
 * core settings and module map, starts the Tracker from get(), and logs the version and settings.
 */
package com.solmevia.android.sdk.track;

import android.app.Application;

import com.solmevia.android.sdk.Tracker;
import com.solmevia.android.sdk.track.log.Logger;
import com.solmevia.android.sdk.track.providers.ConfigurationProvider;
import com.solmevia.android.sdk.track.utils.ApplicationUtils;

/**
 * <p>SDK，数据采集初始化类
 **/
public final class SkyTracker {
    private static final String TAG = "SkyTracker";

    private static volatile Tracker _skyTracker;

    public static Tracker get() {
        if (_skyTracker == null) {
            synchronized (SkyTracker.class) {
                // Checked again inside the lock so two threads racing past the first check build
                // only one Tracker; volatile makes the finished object visible to other threads.
                if (_skyTracker == null) {
                    _skyTracker = new Tracker(ApplicationUtils.getContext());
                }
            }
        }
        return _skyTracker;
    }

    //初始化成功，输出版本与配置信息
    private static void initSuccess() {
        Logger.i(TAG, "!!! SkyTracker load success !!!");
        Logger.i(TAG, "!!! SkyTracker version: " + SDKConfig.SDK_VERSION + " !!!");
        Logger.d(TAG, ConfigurationProvider.get().getAllConfigurationInfo());
    }

    public static void startWithConfiguration(Application application, TrackConfiguration config) {
        // A second start is refused and logged, and the first configuration stays in place.
        if (ConfigurationProvider.isInitSuccess()) {
            Logger.e(TAG, "Tracker is running");
            return;
        }

        new SkyTrackerAppModule().config(config);
        ConfigurationProvider.initWithConfig(config.core(), config.getConfigModules());
        get().start();

        // Runs last because it reads the settings that initWithConfig has just stored.
        initSuccess();
    }
}
