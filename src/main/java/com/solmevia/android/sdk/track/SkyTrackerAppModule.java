/*
 * Application-level hook whose config method receives the TrackConfiguration before
 * ConfigurationProvider is initialised; here it leaves the configuration unchanged.
 */
package com.solmevia.android.sdk.track;

import com.solmevia.android.sdk.AppSkyTrackerModule;

/**
 * <p>
 * 初始化各组件配置参数部分，在{@link SkyTracker#startWithConfiguration(android.app.Application, TrackConfiguration)}时执行
 * 参见{@link AppSkyTrackerModule}
 **/
public final class SkyTrackerAppModule extends AppSkyTrackerModule {

    @Override
    public void config(TrackConfiguration trackConfiguration) {
    }
}
