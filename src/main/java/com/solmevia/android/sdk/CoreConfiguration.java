package com.solmevia.android.sdk;

import com.solmevia.android.sdk.track.events.EventFilterInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Core settings of the tracker: app credentials, server host, upload and session timing.
 */
public final class CoreConfiguration {
    private String appId;
    private String appSecret;
    private String channel;
    /** Seconds between uploads of the queued events. */
    private int dataUploadInterval = 15;
    private String dataCollectionServerHost;
    private String urlScheme;
    /** Seconds of inactivity after which a new session starts. */
    private int sessionInterval = 30 * 60;
    private boolean dataUploadEnabled = true;
    private boolean debugEnabled;
    private boolean dataCollectionEnabled = true;
    private boolean requireAppProcessesEnabled;
    private EventFilterInterceptor eventFilterInterceptor;
    private int excludeEvent;
    /** MB a day that may be sent over cellular data. */
    private int cellularDataLimit = 10;
    private String defaultEventId;
    private String defaultEventGroupName;
    private final List<LibrarySkyTrackerModule> preloadComponents = new ArrayList<>();

    public CoreConfiguration(String appId, String appSecret, String channel) {
        setConfiguration(appId, appSecret, channel);
    }

    public void setConfiguration(String appId, String appSecret, String channel) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.channel = channel;
    }

    public void addPreloadComponent(LibrarySkyTrackerModule module) {
        preloadComponents.add(module);
    }

    public List<LibrarySkyTrackerModule> getPreloadComponents() {
        return preloadComponents;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getDataUploadInterval() {
        return dataUploadInterval;
    }

    public void setDataUploadInterval(int dataUploadInterval) {
        this.dataUploadInterval = dataUploadInterval;
    }

    public String getDataCollectionServerHost() {
        return dataCollectionServerHost;
    }

    public void setDataCollectionServerHost(String dataCollectionServerHost) {
        this.dataCollectionServerHost = dataCollectionServerHost;
    }

    public String getUrlScheme() {
        return urlScheme;
    }

    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    public int getSessionInterval() {
        return sessionInterval;
    }

    public void setSessionInterval(int sessionInterval) {
        this.sessionInterval = sessionInterval;
    }

    public boolean isDataUploadEnabled() {
        return dataUploadEnabled;
    }

    public void setDataUploadEnabled(boolean dataUploadEnabled) {
        this.dataUploadEnabled = dataUploadEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isDataCollectionEnabled() {
        return dataCollectionEnabled;
    }

    public void setDataCollectionEnabled(boolean dataCollectionEnabled) {
        this.dataCollectionEnabled = dataCollectionEnabled;
    }

    public boolean isRequireAppProcessesEnabled() {
        return requireAppProcessesEnabled;
    }

    public void setRequireAppProcessesEnabled(boolean requireAppProcessesEnabled) {
        this.requireAppProcessesEnabled = requireAppProcessesEnabled;
    }

    public EventFilterInterceptor getEventFilterInterceptor() {
        return eventFilterInterceptor;
    }

    public void setEventFilterInterceptor(EventFilterInterceptor eventFilterInterceptor) {
        this.eventFilterInterceptor = eventFilterInterceptor;
    }

    public int getExcludeEvent() {
        return excludeEvent;
    }

    public void setExcludeEvent(int excludeEvent) {
        this.excludeEvent = excludeEvent;
    }

    public int getCellularDataLimit() {
        return cellularDataLimit;
    }

    public void setCellularDataLimit(int cellularDataLimit) {
        this.cellularDataLimit = cellularDataLimit;
    }

    public String getDefaultEventId() {
        return defaultEventId;
    }

    public String getDefaultEventGroupName() {
        return defaultEventGroupName;
    }

    public void setDefaultEventGroupName(String defaultEventGroupName) {
        this.defaultEventGroupName = defaultEventGroupName;
    }

    @Override
    public String toString() {
        return "CoreConfiguration{appId=" + appId + ", channel=" + channel
                + ", host=" + dataCollectionServerHost + ", uploadInterval=" + dataUploadInterval
                + ", sessionInterval=" + sessionInterval + ", upload=" + dataUploadEnabled
                + ", collection=" + dataCollectionEnabled + ", debug=" + debugEnabled
                + ", excludeEvent=" + excludeEvent + "}";
    }
}
