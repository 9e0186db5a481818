/*
 * Adds callback-based loading to DataFetcher: results arrive through onDataReady, and failures
 * arrive through onLoadFailed with the exception.
 */
package com.solmevia.android.sdk.track.modelloader;

public interface LoadDataFetcher<T> extends DataFetcher<T> {
    void loadData(DataCallback<? super T> callback);

    interface DataCallback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }
}
