/*
 * Uploads one file as a multipart form to the log upload path, using the same registry model
 * loader that EventHttpSender uses. The URL carries the app id, a timestamp in seconds, the hash
 * type and the app headers, plus a bearer token when one exists. There is no encoder pass, and the
 * byte count in the result is 0 in every case.
 */
package com.solmevia.android.sdk.track.middleware;

import android.text.TextUtils;

import com.solmevia.android.sdk.TrackerContext;
import com.solmevia.android.sdk.track.log.Logger;
import com.solmevia.android.sdk.track.middleware.http.EventResponse;
import com.solmevia.android.sdk.track.middleware.http.EventUrl;
import com.solmevia.android.sdk.track.modelloader.ModelLoader;
import com.solmevia.android.sdk.track.providers.AccountInfoProvider;
import com.solmevia.android.sdk.track.providers.ConfigurationProvider;

import java.io.File;

/**
 * IoT数据上传
 **/
public class EventUploaderSender implements IUploadSender {

    private static final String TAG = "EventUploaderSender";

    private ModelLoader<EventUrl, EventResponse> getNetworkModelLoader() {
        return TrackerContext.get().getRegistry().getModelLoader(EventUrl.class, EventResponse.class);
    }

    @Override
    public SendResponse send(File file) {
        // Only null is rejected here; whether the file exists or can be read is not checked before
        // the request is built.
        if (file == null) {
            return new SendResponse(false, 0);
        }
        if (getNetworkModelLoader() == null) {
            Logger.e(TAG, "please register http request component first");
            return new SendResponse(false, 0);
        }

        // The milliseconds value goes to EventUrl, and the same value divided by 1000 becomes the
        // timestamp parameter.
        long timestamp = System.currentTimeMillis();
        EventUrl eventUrl = new EventUrl(ConfigurationProvider.core().getDataCollectionServerHost(), timestamp)
                .addPath("api")
                .addPath("1")
                .addPath("iot")
                .addPath("data")
                .addPath("logs")
                .addPath("third_upload")
                .addParam("app_id", ConfigurationProvider.core().getAppId())
                .addParam("timestamp", String.valueOf(timestamp / 1000))
                .addParam("hash_type", "sha256")
                .addHeader("appSecret", ConfigurationProvider.core().getAppSecret())
                .addHeader("Content-Type", "multipart/form-data")
                .setBodyFile(file);
        // The token is added only when it is non-empty.
        if (!TextUtils.isEmpty(AccountInfoProvider.get().getAccessToken())) {
            eventUrl.addHeader("Authorization", "Bearer " + AccountInfoProvider.get().getAccessToken());
        }

        ModelLoader<EventUrl, EventResponse> modelLoader = getNetworkModelLoader();
        ModelLoader.LoadData<EventResponse> loadData = modelLoader.buildLoadData(eventUrl);
        // The data class is checked before the result is cast; a mismatch is logged and returned
        // as a failure.
        if (loadData.fetcher.getDataClass().isAssignableFrom(EventResponse.class)) {
            EventResponse response = loadData.fetcher.executeData();
            boolean succeeded = response != null && response.isSucceeded();
            if (succeeded) {
                Logger.d(TAG, "Send events successfully");
            } else {
                Logger.d(TAG, "Send events failed, response = " + response);
            }
            // usedBytes stays 0 even on success, so callers cannot count uploaded bytes from this
            // result.
            return new SendResponse(succeeded, 0);
        } else {
            Logger.e(TAG, new IllegalArgumentException("illegal data class for http response."));
            return new SendResponse(false, 0);
        }
    }
}
