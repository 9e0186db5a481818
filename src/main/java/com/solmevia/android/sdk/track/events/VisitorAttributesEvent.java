/*
 * Builds an event of type "VISITOR_ATTRIBUTES" that carries a caller-supplied attribute map. The
 * nested Builder passes that type string to the base builder and stores the map, and build() hands
 * the builder to the private constructor, which reads its state through the base constructors.
 */
package com.solmevia.android.sdk.track.events;

import com.solmevia.android.sdk.track.events.base.BaseAttributesEvent;

import java.util.Map;

/**
 * Tracking visitor attributes data event.
 */
public final class VisitorAttributesEvent extends BaseAttributesEvent {

    private static final long serialVersionUID = 1L;

    private VisitorAttributesEvent(Builder builder) {
        super(builder);
    }

    /**
     * 访问者属性事件Builder
     */
    public static final class Builder extends BaseAttributesEvent.Builder<VisitorAttributesEvent> {

        public Builder() {
            super("VISITOR_ATTRIBUTES");
        }

        @Override
        public VisitorAttributesEvent.Builder setAttributes(Map<String, Object> attributes) {
            super.setAttributes(attributes);
            return this;
        }

        @Override
        public VisitorAttributesEvent build() {
            return new VisitorAttributesEvent(this);
        }
    }

}
