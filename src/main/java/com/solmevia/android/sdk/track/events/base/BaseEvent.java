package com.solmevia.android.sdk.track.events.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.DisplayMetrics;

import com.solmevia.android.sdk.TrackerContext;
import com.solmevia.android.sdk.track.SDKConfig;
import com.solmevia.android.sdk.track.middleware.SEvent;
import com.solmevia.android.sdk.track.providers.ConfigurationProvider;
import com.solmevia.android.sdk.track.providers.SessionProvider;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the tracked events: type, id, trigger time and session, plus the common fields.
 */
public abstract class BaseEvent extends SEvent {

    private static final long serialVersionUID = 1L;

    private final String eventType;
    private final String eventId;
    private final int sendPolicy;
    private final long triggerTime = System.currentTimeMillis();
    private final String sessionId = SessionProvider.get().getSessionId();

    protected BaseEvent(BaseBuilder<?> builder) {
        eventType = builder.eventType;
        eventId = builder.eventId != null ? builder.eventId : ConfigurationProvider.core().getDefaultEventId();
        sendPolicy = builder.sendPolicy;
    }

    @Override
    public String getEventType() {
        return eventType;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public int getSendPolicy() {
        return sendPolicy;
    }

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(BaseField.EVENT_ID, eventId);
            json.put(BaseField.EVENT_TYPE, eventType);
            json.put(BaseField.TRIGGER_TIME, triggerTime);
            json.put(BaseField.SESSION_ID, sessionId);
            json.put(BaseField.APP_CHANNEL, ConfigurationProvider.core().getChannel());
            json.put(BaseField.URL_SCHEME, ConfigurationProvider.core().getUrlScheme());
            json.put(BaseField.SDK_VERSION, SDKConfig.SDK_VERSION);
            json.put(BaseField.LANGUAGE, Locale.getDefault().toString());
            Context context = TrackerContext.get().getApplicationContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put(BaseField.APP_NAME, String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
            json.put(BaseField.APP_VERSION, info.versionName);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            json.put(BaseField.SCREEN_WIDTH, metrics.widthPixels);
            json.put(BaseField.SCREEN_HEIGHT, metrics.heightPixels);
        } catch (Exception ignored) {
            // The common fields are best effort; the event fields above are always set.
        }
        try {
            json.put(BaseField.EVENT_RESERVED, "{}");
        } catch (JSONException ignored) {
        }
        return json;
    }

    /**
     * Builder of events of one event type.
     */
    public abstract static class BaseBuilder<T extends BaseEvent> {
        private final String eventType;
        private String eventId;
        private int sendPolicy = SEND_POLICY_DEFAULT;

        public BaseBuilder(String eventType) {
            this.eventType = eventType;
        }

        public BaseBuilder<T> setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }

        public BaseBuilder<T> setSendPolicy(@SendPolicy int sendPolicy) {
            this.sendPolicy = sendPolicy;
            return this;
        }

        public abstract T build();
    }
}
