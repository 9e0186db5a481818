package com.solmevia.android.sdk.track.events;

import com.solmevia.android.sdk.track.events.base.BaseAttributesEvent;

/**
 * Event of a given type with its id and attributes (custom, crash and visit events).
 */
public final class CustomEvent extends BaseAttributesEvent {

    private static final long serialVersionUID = 1L;

    private CustomEvent(Builder builder) {
        super(builder);
    }

    public static final class Builder extends BaseAttributesEvent.Builder<CustomEvent> {
        public Builder(String eventType) {
            super(eventType);
        }

        @Override
        public CustomEvent build() {
            return new CustomEvent(this);
        }
    }
}
