/*
 * Thin facade over a ModelLoaderRegistry. Factories are registered per model and data class pair,
 * then loaders are looked up either by the model class alone or by both classes.
 */
package com.solmevia.android.sdk.track.modelloader;

public class TrackerRegistry {
    private final ModelLoaderRegistry modelLoaderRegistry = new ModelLoaderRegistry();

    /**
     * Returns this so several registrations can be chained in one expression.
     */
    public <Model, Data> TrackerRegistry register(
            Class<Model> modelClass, Class<Data> dataClass, ModelLoaderFactory<Model, Data> factory) {
        modelLoaderRegistry.put(modelClass, dataClass, factory);
        return this;
    }

    /**
     * The data type is a wildcard here because only the model class is given.
     */
    public <Model> ModelLoader<Model, ?> getModelLoader(Class<Model> modelClass) {
        return modelLoaderRegistry.getModelLoaderForClass(modelClass);
    }

    public <Model, Data> ModelLoader<Model, Data> getModelLoader(
            Class<Model> modelClass, Class<Data> dataClass) {
        return modelLoaderRegistry.getModelLoader(modelClass, dataClass);
    }
}
