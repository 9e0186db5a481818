package com.solmevia.android.sdk.track.listener;

public interface OnAccessTokenChangedListener {
    void onAccessTokenChanged(String accessToken);
}
