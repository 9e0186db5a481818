package com.solmevia.android.sdk.track.providers;

import com.solmevia.android.sdk.track.SkyTracker;
import com.solmevia.android.sdk.track.events.CustomEvent;

import java.util.UUID;

/**
 * Session id carried by each event; a new one starts after the configured idle interval.
 */
public final class SessionProvider {
    private static final SessionProvider INSTANCE = new SessionProvider();
    private String sessionId;
    private long lastActive;

    private SessionProvider() {
    }

    public static SessionProvider get() {
        return INSTANCE;
    }

    public synchronized String getSessionId() {
        long now = System.currentTimeMillis();
        if (sessionId == null || now - lastActive > ConfigurationProvider.core().getSessionInterval() * 1000L) {
            refreshSessionId();
        }
        lastActive = now;
        return sessionId;
    }

    public synchronized void refreshSessionId() {
        sessionId = UUID.randomUUID().toString();
        lastActive = System.currentTimeMillis();
    }

    /** Records a visit of the current user in the current session. */
    public void generateVisit() {
        SkyTracker.get().trackEvent(new CustomEvent.Builder("VISIT").build());
    }
}
