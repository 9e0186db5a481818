/*
 * Base fetcher contract: report the Class of the produced type and return one value directly.
 */
package com.solmevia.android.sdk.track.modelloader;

public interface DataFetcher<T> {
    Class<T> getDataClass();

    T executeData();
}
