/*
 * Creates ModelLoader instances for one Model and Data type pair.
 */
package com.solmevia.android.sdk.track.modelloader;

public interface ModelLoaderFactory<T, Y> {
    ModelLoader<T, Y> build();
}
