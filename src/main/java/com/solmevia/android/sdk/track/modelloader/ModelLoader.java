/*
 * Maps a Model to a LoadData, which simply bundles the DataFetcher that produces the Data type.
 */
package com.solmevia.android.sdk.track.modelloader;

public interface ModelLoader<Model, Data> {

    LoadData<Data> buildLoadData(Model model);

    class LoadData<Data> {
        public final DataFetcher<Data> fetcher;

        public LoadData(DataFetcher<Data> fetcher) {
            this.fetcher = fetcher;
        }
    }
}
