package com.solmevia.android.sdk.track.ipc;

import android.content.Context;
import android.content.SharedPreferences;

import com.solmevia.android.sdk.TrackerContext;

/**
 * Values the tracker keeps across runs (tokens, device id), in the app's private preferences.
 */
public final class PersistentDataProvider {
    private static final String PREFS = "sky_tracker_persistent";
    private static final String KEY_LOGIN_TOKEN = "login_access_token";
    private static final String KEY_LATEST_TOKEN = "latest_non_null_access_token";
    private static final String KEY_DEVICE_ID = "device_id";

    private static final PersistentDataProvider INSTANCE = new PersistentDataProvider();

    private PersistentDataProvider() {
    }

    public static PersistentDataProvider get() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return TrackerContext.get().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getLoginAccessToken() {
        return prefs().getString(KEY_LOGIN_TOKEN, null);
    }

    public void setLoginAccessToken(String token) {
        prefs().edit().putString(KEY_LOGIN_TOKEN, token).apply();
    }

    public String getLatestNonNullAccessToken() {
        return prefs().getString(KEY_LATEST_TOKEN, null);
    }

    public void setLatestNonNullAccessToken(String token) {
        prefs().edit().putString(KEY_LATEST_TOKEN, token).apply();
    }

    public String getDeviceId() {
        return prefs().getString(KEY_DEVICE_ID, null);
    }

    public void setDeviceId(String deviceId) {
        prefs().edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }
}
