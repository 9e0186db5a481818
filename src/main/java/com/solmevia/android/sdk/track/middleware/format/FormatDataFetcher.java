/*
 * Extends DataFetcher with two more ways to produce a T: merging a list of byte arrays, or
 * formatting one SEvent.
 */
package com.solmevia.android.sdk.track.middleware.format;

import com.solmevia.android.sdk.track.middleware.SEvent;
import com.solmevia.android.sdk.track.modelloader.DataFetcher;

import java.util.List;

public interface FormatDataFetcher<T> extends DataFetcher<T> {

    T merge(List<byte[]> byteList);

    T format(SEvent sEvent);

}
