/*
 * Collects the settings handed to SkyTracker.startWithConfiguration: a CoreConfiguration built
 * from the app id, secret and channel, plus a map of per-module Configurable objects. Nearly every
 * method forwards to the core object, so state set here and state read through core() are the
 * same, and most setters return this so calls can be chained. Modules are registered through
 * addPreloadComponent, which records the module on the core and its Configurable in the map.
 * startWithConfiguration later passes core() and getConfigModules() to ConfigurationProvider, so
 * everything must be set before that call.
 */
package com.solmevia.android.sdk.track;

import com.solmevia.android.sdk.Configurable;
import com.solmevia.android.sdk.CoreConfiguration;
import com.solmevia.android.sdk.LibrarySkyTrackerModule;
import com.solmevia.android.sdk.track.events.EventFilterInterceptor;
import com.solmevia.android.sdk.track.events.helper.EventExcludeFilter;

import java.util.HashMap;

/**
 * <p>
 * 配置参数，包含核心配置与各模块配置
 **/
public final class TrackConfiguration {
    /**
     * Keyed by each Configurable's runtime class, so at most one entry per class exists; adding a
     * second object of the same class replaces the first.
     */
    private final HashMap<Class<? extends Configurable>, Configurable> MODULE_CONFIGURATIONS = new HashMap<>();
    private final CoreConfiguration coreConfiguration;

    public TrackConfiguration(String appId, String appSecret,
                              String channel) {
        this.coreConfiguration = new CoreConfiguration(appId, appSecret, channel);
    }

    /**
     * Looks up by exact class and returns null when nothing of that class was added; a superclass
     * or interface key finds nothing because entries are stored under getClass().
     */
    private <T> T getConfiguration(Class<T> clz) {
        return (T) MODULE_CONFIGURATIONS.get(clz);
    }

    @SuppressWarnings("unchecked")
    public TrackConfiguration addPreloadComponent(LibrarySkyTrackerModule module,
                                                  Configurable configurable) {
        // Both arguments must be non-null; if either is null, neither the module nor the
        // configuration is recorded, and the call still returns this.
        if (null != module && null != configurable) {
            coreConfiguration.addPreloadComponent(module);
            MODULE_CONFIGURATIONS.put(configurable.getClass(), configurable);
        }

        return this;
    }

    /**
     * 此处的配置，请尽量向上收敛，改为调用{@link TrackConfiguration#addPreloadComponent(LibrarySkyTrackerModule, Configurable)}
     */
    @Deprecated
    public TrackConfiguration addConfiguration(Configurable configurable) {
        if (null != configurable) {
            // Stores only the configuration, without registering any module on the core.
            MODULE_CONFIGURATIONS.put(configurable.getClass(), configurable);
        }
        return this;
    }

    public CoreConfiguration core() {
        return this.coreConfiguration;
    }

    /**
     * Returns the map itself rather than a copy, so entries added after this call are visible to
     * whoever holds it.
     */
    public HashMap<Class<? extends Configurable>, Configurable> getConfigModules() {
        return MODULE_CONFIGURATIONS;
    }

    /**
     * Unlike the two-argument form, this registers the module with no null check and adds no map
     * entry.
     */
    public final TrackConfiguration addPreloadComponent(LibrarySkyTrackerModule module) {
        core().addPreloadComponent(module);
        return this;
    }

    // Core
    public final String getAppId() {
        // Reads from the CoreConfiguration, as every getter below does, so each value reflects the
        // latest setter call.
        return core().getAppId();
    }

    public final String getAppSecret() {
        return core().getAppSecret();
    }

    public final String getChannel() {
        return core().getChannel();
    }

    public final int getDataUploadInterval() {
        return core().getDataUploadInterval();
    }

    public final String getDataCollectionServerHost() {
        return core().getDataCollectionServerHost();
    }

    public final String getUrlScheme() {
        return core().getUrlScheme();
    }

    public final int getSessionInterval() {
        return core().getSessionInterval();
    }

    public final boolean isDataUploadEnabled() {
        return core().isDataUploadEnabled();
    }

    public final boolean isDebugEnabled() {
        return core().isDebugEnabled();
    }

    public final boolean isDataCollectionEnabled() {
        return core().isDataCollectionEnabled();
    }

    public final boolean isRequireAppProcessesEnabled() {
        return core().isRequireAppProcessesEnabled();
    }

    public final EventFilterInterceptor getEventFilterInterceptor() {
        return core().getEventFilterInterceptor();
    }

    public final int getExcludeEvent() {
        return core().getExcludeEvent();
    }

    public final int getCellularDataLimit() {
        return core().getCellularDataLimit();
    }

    public final String getDefaultEventId() {
        return core().getDefaultEventId();
    }

    public final String getDefaultEventGroupName() {
        return core().getDefaultEventGroupName();
    }

    public final TrackConfiguration setConfiguration(String appId, String appSecret,
                                                     String channel) {
        core().setConfiguration(appId, appSecret, channel);
        return this;
    }

    public final TrackConfiguration setEventFilterInterceptor(EventFilterInterceptor eventFilterInterceptor) {
        core().setEventFilterInterceptor(eventFilterInterceptor);
        return this;
    }

    /**
     * Returns nothing, unlike most setters here, so it cannot sit inside a chain of calls;
     * setDefaultEventGroupName behaves the same way.
     */
    public final void setDataUploadEnabled(boolean dataUploadEnabled) {
        core().setDataUploadEnabled(dataUploadEnabled);
    }

    public final TrackConfiguration setDataUploadInterval(int dataUploadInterval) {
        core().setDataUploadInterval(dataUploadInterval);
        return this;
    }

    public final TrackConfiguration setDataCollectionEnabled(boolean dataCollectionEnabled) {
        core().setDataCollectionEnabled(dataCollectionEnabled);
        return this;
    }

    public final TrackConfiguration setDebugEnabled(boolean debug) {
        core().setDebugEnabled(debug);
        return this;
    }

    public final TrackConfiguration setRequireAppProcessesEnabled(boolean appProcessesEnabled) {
        core().setRequireAppProcessesEnabled(appProcessesEnabled);
        return this;
    }

    public final TrackConfiguration setChannel(String channel) {
        core().setChannel(channel);
        return this;
    }

    public final TrackConfiguration setDataCollectionServerHost(String url) {
        core().setDataCollectionServerHost(url);
        return this;
    }

    public final TrackConfiguration setUrlScheme(String urlScheme) {
        core().setUrlScheme(urlScheme);
        return this;
    }

    public final TrackConfiguration setSessionInterval(int sessionInterval) {
        core().setSessionInterval(sessionInterval);
        return this;
    }

    public final TrackConfiguration setCellularDataLimit(int cellularDataLimit) {
        core().setCellularDataLimit(cellularDataLimit);
        return this;
    }

    /**
     * The annotation marks the accepted values as those grouped under
     * EventExcludeFilter.EventFilterLimit.
     */
    public final TrackConfiguration setExcludeEvent(@EventExcludeFilter.EventFilterLimit int excludeEvent) {
        core().setExcludeEvent(excludeEvent);
        return this;
    }

    public final void setDefaultEventGroupName(String defaultEventGroupName) {
        core().setDefaultEventGroupName(defaultEventGroupName);
    }
}
