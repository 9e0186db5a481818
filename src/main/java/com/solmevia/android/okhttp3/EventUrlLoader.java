/*
 * Turns EventUrl models into EventResponse load data, wrapping each URL with an OkHttpClient in a
 * SignedUrlFetcher. The no-argument factory uses one lazily built client held in a static field,
 * so factories made that way, and the loaders and fetchers they produce, share its timeouts and
 * interceptors; the other constructor takes a caller's client instead.
 */
package com.solmevia.android.okhttp3;

import com.solmevia.android.sdk.track.middleware.http.EventResponse;
import com.solmevia.android.sdk.track.middleware.http.EventUrl;
import com.solmevia.android.sdk.track.modelloader.ModelLoader;
import com.solmevia.android.sdk.track.modelloader.ModelLoaderFactory;

import java.util.concurrent.TimeUnit;

import app.signing.SignatureInterceptor;
import app.signing.HttpLogForwarder;
import signing.SignedUrlFetcher;

import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

public class EventUrlLoader implements ModelLoader<EventUrl, EventResponse> {

    public final OkHttpClient client;

    public EventUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public LoadData<EventResponse> buildLoadData(EventUrl eventUrl) {
        return new LoadData<>(new SignedUrlFetcher(client, eventUrl));
    }

    public static class EventUrlLoaderFactory implements ModelLoaderFactory<EventUrl, EventResponse> {

        public static volatile OkHttpClient sharedClient;

        public final OkHttpClient client;

        public EventUrlLoaderFactory() {
            this(buildSharedClient());
        }

        public EventUrlLoaderFactory(OkHttpClient client) {
            this.client = client;
        }

        // Lazily creates the client shared by all factories (double-checked locking).
        public static OkHttpClient buildSharedClient() {
            // The unlocked check skips synchronization once the client exists; the volatile field
            // makes a fully built client visible to other threads.
            if (sharedClient == null) {
                synchronized (EventUrlLoaderFactory.class) {
                    // Checked again under the lock because another thread may have built the
                    // client while this one waited.
                    if (sharedClient == null) {
                        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogForwarder());
                        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                        // Connections give up after 5 seconds and reads after 10; interceptors run
                        // in the order added, so logging sees requests after SignatureInterceptor
                        // has handled them.
                        sharedClient = new OkHttpClient.Builder()
                                .connectTimeout(5, TimeUnit.SECONDS)
                                .readTimeout(10, TimeUnit.SECONDS)
                                .addInterceptor(new SignatureInterceptor())
                                .addInterceptor(loggingInterceptor)
                                .build();
                    }
                }
            }
            return sharedClient;
        }

        @Override
        public ModelLoader<EventUrl, EventResponse> build() {
            return new EventUrlLoader(client);
        }
    }
}
