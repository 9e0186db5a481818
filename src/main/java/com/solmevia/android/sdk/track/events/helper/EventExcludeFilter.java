package com.solmevia.android.sdk.track.events.helper;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Bit flags of event types the configuration may exclude from tracking.
 */
public final class EventExcludeFilter {
    public static final int NONE = 0;
    public static final int CUSTOM = 1;
    public static final int CRASH = 1 << 1;
    public static final int VISIT = 1 << 2;

    private EventExcludeFilter() {
    }

    public static boolean isExcluded(int excludeEvent, String eventType) {
        int flag;
        switch (eventType) {
            case "CUSTOM":
                flag = CUSTOM;
                break;
            case "CRASH":
                flag = CRASH;
                break;
            case "VISIT":
                flag = VISIT;
                break;
            default:
                flag = NONE;
        }
        return (excludeEvent & flag) != 0;
    }

    @IntDef(flag = true, value = {NONE, CUSTOM, CRASH, VISIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventFilterLimit {
    }
}
