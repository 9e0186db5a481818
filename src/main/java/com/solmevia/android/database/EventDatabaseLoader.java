/*
 * Turns EventDatabase models into EventDbResult load data. The factory holds a Context and, on
 * each build call, creates a loader around a fresh DatabaseDataSource; that loader then wraps each
 * requested model with its data source in a DatabaseEventFetcher.
 */
package com.solmevia.android.database;

import android.content.Context;

import com.solmevia.android.sdk.track.middleware.EventDatabase;
import com.solmevia.android.sdk.track.middleware.EventDbResult;
import com.solmevia.android.sdk.track.modelloader.ModelLoader;
import com.solmevia.android.sdk.track.modelloader.ModelLoaderFactory;

import eventdb.DatabaseDataSource;
import eventdb.DatabaseEventFetcher;

public class EventDatabaseLoader implements ModelLoader<EventDatabase, EventDbResult> {

    public final DatabaseDataSource dataSource;

    public EventDatabaseLoader(DatabaseDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public LoadData<EventDbResult> buildLoadData(EventDatabase eventDatabase) {
        // Each call makes a new fetcher, while every fetcher from this loader shares the same data
        // source.
        return new LoadData<>(new DatabaseEventFetcher(dataSource, eventDatabase));
    }
    
    public static class EventDatabaseLoaderFactory implements ModelLoaderFactory<EventDatabase, EventDbResult> {

        public final Context context;

        public EventDatabaseLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<EventDatabase, EventDbResult> build() {
            return new EventDatabaseLoader(new DatabaseDataSource(context));
        }
    }
}
