/*
 * Callback-based fetcher contract that adds cleanup and cancellation to LoadDataFetcher.
 */
package com.solmevia.android.sdk.track.middleware.http;

import com.solmevia.android.sdk.track.modelloader.LoadDataFetcher;

public interface HttpDataFetcher<T> extends LoadDataFetcher<T> {
    void cleanup();

    void cancel();
}
