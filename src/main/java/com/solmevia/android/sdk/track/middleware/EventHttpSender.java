/*
 * Sends a batch of serialized events as JSON over HTTP, using the EventUrl-to-EventResponse model
 * loader registered in the TrackerContext registry. send checks its input, wraps the bytes in a
 * body with device details, and builds the report URL with the app id, a timestamp in seconds, the
 * hash type and the headers. An EventEncoder pass through TrackerContext may then replace the
 * request before the loader's fetcher runs it. The result carries the success flag and the size of
 * the final request body.
 */
package com.solmevia.android.sdk.track.middleware;

import android.os.Build;
import android.text.TextUtils;

import com.solmevia.android.sdk.TrackerContext;
import com.solmevia.android.sdk.track.log.Logger;
import com.solmevia.android.sdk.track.middleware.http.EventEncoder;
import com.solmevia.android.sdk.track.middleware.http.EventResponse;
import com.solmevia.android.sdk.track.middleware.http.EventUrl;
import com.solmevia.android.sdk.track.modelloader.ModelLoader;
import com.solmevia.android.sdk.track.providers.AccountInfoProvider;
import com.solmevia.android.sdk.track.providers.ConfigurationProvider;
import com.solmevia.android.sdk.track.providers.DeviceInfoProvider;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IoT数据上报
 **/
public class EventHttpSender implements IEventNetSender {

    private static final String TAG = "EventHttpSender";

    /**
     * Returns null when the bytes are not the text of a JSON array, and send treats that as a
     * failure; the device id fills both device_id and serial_num.
     */
    private JSONObject createBodyObject(byte[] data) {
        try {
            JSONObject body = new JSONObject();
            body.put("type", "phone");
            body.put("model", DeviceInfoProvider.get().getDeviceModel());
            body.put("device_id", DeviceInfoProvider.get().getDeviceId());
            JSONObject deviceObj = new JSONObject();
            deviceObj.put("brand", DeviceInfoProvider.get().getDeviceBrand());
            deviceObj.put("uuid", "");
            deviceObj.put("rom_version", String.valueOf(Build.VERSION.RELEASE));
            deviceObj.put("android_version", String.valueOf(Build.VERSION.SDK_INT));
            deviceObj.put("serial_num", DeviceInfoProvider.get().getDeviceId());
            body.put("device_reserved", deviceObj);
            // For example, the UTF-8 bytes of [{"k":1}] become a one-element event_list, while a
            // bare {"k":1} throws JSONException and leads to null.
            body.put("event_list", new JSONArray(new String(data, StandardCharsets.UTF_8)));
            return body;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The loader is looked up again on every call, so a component registered later is picked up;
     * null means no HTTP component is registered.
     */
    private ModelLoader<EventUrl, EventResponse> getNetworkModelLoader() {
        return TrackerContext.get().getRegistry().getModelLoader(EventUrl.class, EventResponse.class);
    }

    @Override
    public SendResponse send(byte[] data, String mediaType) {
        // Null or empty data fails with 0 used bytes before the registry or the network is
        // touched.
        if (data == null || data.length == 0) {
            return new SendResponse(false, 0);
        }
        if (getNetworkModelLoader() == null) {
            Logger.e(TAG, "please register http request component first");
            return new SendResponse(false, 0);
        }
        JSONObject body = createBodyObject(data);
        if (body == null) {
            return new SendResponse(false, 0);
        }
        byte[] requestBodyData = body.toString().getBytes(StandardCharsets.UTF_8);

        // The same milliseconds value goes to EventUrl and, divided by 1000, to the timestamp
        // parameter; for example, 12345678 ms is sent as "12345".
        long timestamp = System.currentTimeMillis();
        EventUrl eventUrl = new EventUrl(ConfigurationProvider.core().getDataCollectionServerHost(), timestamp)
                .addPath("api")
                .addPath("1")
                .addPath("iot")
                .addPath("data")
                .addPath("third_report")
                .addParam("app_id", ConfigurationProvider.core().getAppId())
                .addParam("timestamp", String.valueOf(timestamp / 1000))
                .addParam("hash_type", "sha256")
                .addHeader("appSecret", ConfigurationProvider.core().getAppSecret())
                .setBodyData(requestBodyData);
        // The Authorization header is added only for a non-empty token; otherwise the request
        // carries just the app headers.
        if (!TextUtils.isEmpty(AccountInfoProvider.get().getAccessToken())) {
            eventUrl.addHeader("Authorization", "Bearer " + AccountInfoProvider.get().getAccessToken());
        }
        // A null or empty mediaType leaves whatever media type EventUrl already has.
        if (!TextUtils.isEmpty(mediaType)) {
            eventUrl.setMediaType(mediaType);
        }

        // The encoder result replaces the URL only when it is non-null, so a missing encoder step
        // sends the unencoded request.
        EventEncoder encoder = TrackerContext.get().executeData(new EventEncoder(eventUrl), EventEncoder.class, EventEncoder.class);
        if (encoder != null) {
            eventUrl = encoder.getEventUrl();
        }

        // The size is read after encoding, so usedBytes reflects the body that is actually sent,
        // or 0 if it is null.
        byte[] body1Array = eventUrl.getRequestBody();

        ModelLoader<EventUrl, EventResponse> modelLoader = getNetworkModelLoader();
        ModelLoader.LoadData<EventResponse> loadData = modelLoader.buildLoadData(eventUrl);
        // The fetcher's data class is checked first so that its result can be used as an
        // EventResponse; a mismatch is logged and reported as failure.
        if (loadData.fetcher.getDataClass().isAssignableFrom(EventResponse.class)) {
            EventResponse response = loadData.fetcher.executeData();
            // A null response counts as failure, in the same way as a response that reports no
            // success.
            boolean succeeded = response != null && response.isSucceeded();
            if (succeeded) {
                Logger.d(TAG, "Send events successfully");
            } else {
                Logger.d(TAG, "Send events failed, response = " + response);
            }
            // The body size is returned even when sending failed.
            return new SendResponse(succeeded, body1Array != null ? body1Array.length : 0);
        } else {
            Logger.e(TAG, new IllegalArgumentException("illegal data class for http response."));
            return new SendResponse(false, 0);
        }
    }

}
