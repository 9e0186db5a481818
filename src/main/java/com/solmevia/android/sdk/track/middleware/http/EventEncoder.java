/*
 * Holds a single EventUrl in a final field, fixed at construction and returned unchanged by the
 * getter.
 */
package com.solmevia.android.sdk.track.middleware.http;

public class EventEncoder {
    private final EventUrl eventUrl;

    public EventEncoder(EventUrl eventUrl) {
        this.eventUrl = eventUrl;
    }

    public EventUrl getEventUrl() {
        return eventUrl;
    }
}
