package com.solmevia.android.sdk.track.listener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds listeners of type L and hands each of them the data D on dispatch.
 */
public abstract class ListenerContainer<L, D> {
    private final CopyOnWriteArrayList<L> listeners = new CopyOnWriteArrayList<>();

    public abstract void singleAction(L listener, D data);

    public void register(L listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregister(L listener) {
        listeners.remove(listener);
    }

    public void dispatchActions(D data) {
        for (L listener : listeners) {
            singleAction(listener, data);
        }
    }
}
