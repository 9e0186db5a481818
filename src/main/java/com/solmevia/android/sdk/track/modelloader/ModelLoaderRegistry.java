package com.solmevia.android.sdk.track.modelloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Factories by model and data class; each factory builds its loader once, on first use.
 */
public class ModelLoaderRegistry {
    private final List<Entry<?, ?>> entries = new ArrayList<>();

    public synchronized <Model, Data> void put(Class<Model> modelClass, Class<Data> dataClass, ModelLoaderFactory<Model, Data> factory) {
        entries.add(new Entry<>(modelClass, dataClass, factory));
    }

    /** The last one registered for the pair wins, so the app module can replace a library's. */
    @SuppressWarnings("unchecked")
    public synchronized <Model, Data> ModelLoader<Model, Data> getModelLoader(Class<Model> modelClass, Class<Data> dataClass) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry<?, ?> entry = entries.get(i);
            if (entry.modelClass.isAssignableFrom(modelClass) && dataClass.isAssignableFrom(entry.dataClass)) {
                return (ModelLoader<Model, Data>) entry.loader();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public synchronized <Model> ModelLoader<Model, ?> getModelLoaderForClass(Class<Model> modelClass) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry<?, ?> entry = entries.get(i);
            if (entry.modelClass.isAssignableFrom(modelClass)) {
                return (ModelLoader<Model, ?>) entry.loader();
            }
        }
        return null;
    }

    private static final class Entry<Model, Data> {
        final Class<Model> modelClass;
        final Class<Data> dataClass;
        final ModelLoaderFactory<Model, Data> factory;
        ModelLoader<Model, Data> loader;

        Entry(Class<Model> modelClass, Class<Data> dataClass, ModelLoaderFactory<Model, Data> factory) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.factory = factory;
        }

        ModelLoader<Model, Data> loader() {
            if (loader == null) {
                loader = factory.build();
            }
            return loader;
        }
    }
}
