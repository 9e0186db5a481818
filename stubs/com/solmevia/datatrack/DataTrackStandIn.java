/*
 * Stand-in for the phone's tracking service behind DataTrack: every feature is enabled and each
 * event is written to the log.
 */
package com.solmevia.datatrack;

import android.util.Log;

import java.util.Map;

final class DataTrackStandIn extends DataTrack {
    static final DataTrackStandIn INSTANCE = new DataTrackStandIn();
    private static final String TAG = "DataTrack";

    @Override
    public void init(String module, String version) {
    }

    @Override
    public void setFeatureChange(FeatureChangeCallback callback) {
    }

    @Override
    public void setDynFeature(int featureId, int state) {
    }

    @Override
    public void trackEvent(int featureId, String eventName, Map<String, String> params) {
        Log.i(TAG, featureId + " " + eventName + " " + params);
    }

    @Override
    public void trackEventAndReport(int featureId, String eventId, String description, int level, String reportKey, String reportValue, Map<String, String> params) {
        Log.i(TAG, featureId + " " + eventId + " " + description + " " + reportKey + "=" + reportValue + " " + params);
    }

    @Override
    public void trackEventAndReportForStablity(int featureId, String eventId, String description, int level, String reportKey, String reportValue, Map<String, String> params) {
        trackEventAndReport(featureId, eventId, description, level, reportKey, reportValue, params);
    }

    @Override
    public boolean isTrackEnabled(int featureId) {
        return true;
    }

    @Override
    public int getFeatureState(int featureId) {
        return 1;
    }
}
