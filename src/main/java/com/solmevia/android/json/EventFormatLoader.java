/*
 * Turns EventFormatData models into EventByteArray load data by wrapping each model in an
 * EventFormatter; the factory holds no state and returns a new loader on every build call.
 */
package com.solmevia.android.json;

import com.solmevia.android.sdk.track.middleware.format.EventByteArray;
import com.solmevia.android.sdk.track.middleware.format.EventFormatData;
import com.solmevia.android.sdk.track.modelloader.ModelLoader;
import com.solmevia.android.sdk.track.modelloader.ModelLoaderFactory;

import eventjson.EventFormatter;

public class EventFormatLoader implements ModelLoader<EventFormatData, EventByteArray> {
    @Override
    public LoadData<EventByteArray> buildLoadData(EventFormatData eventFormatData) {
        // The loader keeps no fields, so the formatter receives only the model itself.
        return new LoadData<>(new EventFormatter(eventFormatData));
    }

    public static class EventFormatLoaderFactory implements ModelLoaderFactory<EventFormatData, EventByteArray> {

        @Override
        public ModelLoader<EventFormatData, EventByteArray> build() {
            return new EventFormatLoader();
        }
    }
}
