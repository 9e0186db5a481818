package com.solmevia.android.sdk;

import android.content.Context;
import android.util.Log;

import com.solmevia.android.sdk.track.events.CustomEvent;
import com.solmevia.android.sdk.track.events.EventFilterInterceptor;
import com.solmevia.android.sdk.track.events.helper.EventExcludeFilter;
import com.solmevia.android.sdk.track.log.Logger;
import com.solmevia.android.sdk.track.middleware.EventDatabase;
import com.solmevia.android.sdk.track.middleware.EventDbResult;
import com.solmevia.android.sdk.track.middleware.EventHttpSender;
import com.solmevia.android.sdk.track.middleware.IEventNetSender;
import com.solmevia.android.sdk.track.middleware.SEvent;
import com.solmevia.android.sdk.track.middleware.SendResponse;
import com.solmevia.android.sdk.track.middleware.format.EventByteArray;
import com.solmevia.android.sdk.track.middleware.format.EventFormatData;
import com.solmevia.android.sdk.track.providers.ConfigurationProvider;
import com.solmevia.android.sdk.track.providers.DeviceInfoProvider;
import com.solmevia.android.sdk.track.providers.SessionProvider;
import com.solmevia.android.sdk.track.utils.JsonUtil;

import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Queues tracked events in the event database and sends them in batches: every upload interval,
 * at once for instant events, and when a full batch is waiting. A batch leaves the queue only
 * after the server accepted it.
 */
public final class Tracker {
    private static final String TAG = "Tracker";
    static final int BATCH_SIZE = 50;

    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(1, r -> {
        Thread thread = new Thread(r, "SkyTracker");
        thread.setDaemon(true);
        return thread;
    });
    private final IEventNetSender sender = new EventHttpSender();
    private boolean started;

    public Tracker(Context context) {
        TrackerContext.init(context);
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        TrackerContext.get().registerComponents();
        SessionProvider.get().refreshSessionId();
        long interval = Math.max(1, ConfigurationProvider.core().getDataUploadInterval());
        executor.scheduleWithFixedDelay(this::sendQueued, interval, interval, TimeUnit.SECONDS);
    }

    public String getDeviceId() {
        return DeviceInfoProvider.get().getDeviceId();
    }

    public void trackCustomEvent(String eventId, String eventName, JSONObject properties) {
        Map<String, Object> attributes = JsonUtil.copyToMap(properties);
        attributes.put("event_name", eventName);
        CustomEvent.Builder builder = new CustomEvent.Builder("CUSTOM");
        builder.setEventId(eventId);
        builder.setAttributes(attributes);
        trackEvent(builder.build());
    }

    public void trackCrashEvent(String eventId, JSONObject properties, Throwable throwable) {
        trackCrashEvent(eventId, properties, Log.getStackTraceString(throwable));
    }

    public void trackCrashEvent(String eventId, JSONObject properties, String stackTrace) {
        Map<String, Object> attributes = JsonUtil.copyToMap(properties);
        attributes.put("stack_trace", stackTrace);
        CustomEvent.Builder builder = new CustomEvent.Builder("CRASH");
        builder.setEventId(eventId);
        builder.setSendPolicy(SEvent.SEND_POLICY_INSTANT);
        builder.setAttributes(attributes);
        trackEvent(builder.build());
    }

    /**
     * Formats the event and queues it in the event database, unless collection is off or the
     * configuration excludes or filters it.
     */
    public void trackEvent(SEvent event) {
        CoreConfiguration core = ConfigurationProvider.core();
        if (!ConfigurationProvider.isInitSuccess() || !core.isDataCollectionEnabled()) {
            Logger.d(TAG, "tracker not started or collection disabled, drop " + event.getEventType());
            return;
        }
        EventFilterInterceptor filter = core.getEventFilterInterceptor();
        if (EventExcludeFilter.isExcluded(core.getExcludeEvent(), event.getEventType())
                || (filter != null && filter.filterEvent(event))) {
            return;
        }
        executor.execute(() -> {
            EventByteArray bytes = TrackerContext.get().executeData(new EventFormatData(event), EventFormatData.class, EventByteArray.class);
            if (bytes == null) {
                Logger.e(TAG, "no formatter for " + event.getEventType());
                return;
            }
            EventDbResult result = TrackerContext.get().executeData(
                    EventDatabase.insert(event.getEventType(), bytes.getMediaType(), bytes.getData()),
                    EventDatabase.class, EventDbResult.class);
            if (result == null || !result.isSuccess()) {
                Logger.e(TAG, "queueing failed for " + event.getEventType());
                return;
            }
            if (event.getSendPolicy() == SEvent.SEND_POLICY_INSTANT || result.getSum() >= BATCH_SIZE) {
                sendQueued();
            }
        });
    }

    /** Sends the queued events now, on the tracker's thread. */
    public void flush() {
        executor.execute(this::sendQueued);
    }

    private void sendQueued() {
        try {
            // Queued events stay while uploads are held off and once collection (the consent) is off.
            if (!ConfigurationProvider.core().isDataUploadEnabled() || !ConfigurationProvider.core().isDataCollectionEnabled()) {
                return;
            }
            while (true) {
                EventDbResult batch = TrackerContext.get().executeData(EventDatabase.query(BATCH_SIZE), EventDatabase.class, EventDbResult.class);
                if (batch == null || !batch.isSuccess()) {
                    return;
                }
                SendResponse response = sender.send(batch.getData(), batch.getMediaType());
                if (!response.isSucceeded()) {
                    return;
                }
                TrackerContext.get().executeData(EventDatabase.delete(batch.getLastId()), EventDatabase.class, EventDbResult.class);
                if (batch.getSum() < BATCH_SIZE) {
                    return;
                }
            }
        } catch (RuntimeException e) {
            // A throwing task would end the periodic upload.
            Logger.e(TAG, e);
        }
    }
}
