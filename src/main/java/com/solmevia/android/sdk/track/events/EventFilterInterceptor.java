package com.solmevia.android.sdk.track.events;

import com.solmevia.android.sdk.track.middleware.SEvent;

/**
 * Lets the app drop events before they are queued.
 */
public interface EventFilterInterceptor {
    /**
     * @return true to drop the event
     */
    boolean filterEvent(SEvent event);
}
