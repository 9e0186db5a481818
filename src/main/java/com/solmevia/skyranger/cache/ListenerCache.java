/*
 * Keeps listeners for remote process or provider start and stop events, plus one ContentObserver
 * shared by every registered provider URI. registerProviderObserver attaches that observer once
 * per URI. On a change, onChange decodes the URI into a ComponentName, resolves its process name
 * and dispatches each listener's start callback as a separate task through SkyExecutors.
 * notifyStop delivers stop callbacks directly on the caller's thread. A ProcessStateListener
 * receives process names; any other listener is cast to ProviderStateListener and receives the
 * component.
 */
package com.solmevia.skyranger.cache;

import android.content.ComponentName;
import android.database.ContentObserver;
import android.net.Uri;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.api.ProcessStateListener;
import com.solmevia.skyranger.api.ProviderStateListener;
import com.solmevia.skyranger.log.IPCLog;
import com.solmevia.skyranger.tools.SkyExecutors;

import java.net.URLDecoder;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import util.ComponentHelper;

public class ListenerCache {
    public static volatile ListenerCache instance;

    /**
     * The handler from SkyExecutors.getWorkerHandler decides which thread runs onChange.
     */
    public final ContentObserver observer = new ContentObserver(SkyExecutors.getWorkerHandler()) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (uri != null) {
                try {
                    // The whole URI string is percent-decoded as UTF-8 and then parsed; a null
                    // parse result is treated as an invalid URI.
                    String component = URLDecoder.decode(uri.toString(), "utf-8");
                    ComponentName componentName = ComponentHelper.parseComponentName(component);
                    if (componentName != null) {
                        String processName = ComponentHelper.getProcessInfo(componentName).getProcessName();
                        // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or
                        // removed meanwhile do not affect this round.
                        for (Object listener : listeners) {
                            SkyExecutors.dispatch(true, false, new Runnable() {
                                @Override
                                public void run() {
                                    // Each listener runs in its own task with its own catch, so
                                    // one failing listener does not stop the others.
                                    try {
                                        if (listener instanceof ProcessStateListener) {
                                            ((ProcessStateListener) listener).onProcessStart(processName);
                                        } else {
                                            ((ProviderStateListener) listener).onProviderStart(componentName);
                                        }
                                    } catch (Throwable e) {
                                        IPCLog.w("ListenerCache", "[onChange][onProcessStart]", "exception", e);
                                    }
                                }
                            });
                        }
                    } else {
                        IPCLog.w("ListenerCache", "[onChange] uri is not valid");
                    }
                } catch (Exception e) {
                    // Decoding, parsing or process lookup failures end the whole notification with
                    // a warning; no listener is called.
                    IPCLog.w("ListenerCache", "[onChange]", "exception", e);
                }
            }
        }
    };

    /**
     * Holds both listener kinds in one list; the instanceof check at each call site picks the
     * callback.
     */
    public final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();
    /**
     * URIs the observer is already registered for, consulted to avoid registering the same URI
     * twice.
     */
    public final CopyOnWriteArraySet<Uri> uris = new CopyOnWriteArraySet<>();

    public static ListenerCache getInstance() {
        if (instance == null) {
            synchronized (ListenerCache.class) {
                if (instance == null) {
                    instance = new ListenerCache();
                }
            }
        }
        return instance;
    }

    public void notifyStop(ComponentName component) {
        // Each listener's call is wrapped separately, so an exception from one, including a
        // ClassCastException for an unsupported type, is logged and the loop continues.
        for (int index = listeners.size() - 1; index >= 0; index--) {
            try {
                Object listener = listeners.get(index);
                if (listener instanceof ProcessStateListener) {
                    ((ProcessStateListener) listener).onProcessStop(ComponentHelper.getProcessInfo(component).getProcessName());
                } else {
                    ((ProviderStateListener) listener).onProviderStop(component);
                }
            } catch (Exception e) {
                IPCLog.e("ListenerCache", "[onReceive][onProcessStop]", "exception", e);
            }
        }
    }

    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public void registerProviderObserver(Uri uri) {
        if (!uris.contains(uri)) {
            try {
                SkyRanger.getContext().getContentResolver().registerContentObserver(uri, false, observer);
                // Recorded only after registration succeeds, so a failed registration is attempted
                // again on the next call for that URI.
                uris.add(uri);
            } catch (Exception e) {
                IPCLog.w("ListenerCache", "[registerProviderObserver]", "exception", e);
            }
        }
    }

    public void removeListener(Object listener) {
        listeners.remove(listener);
        // After the last listener leaves, the URI set is emptied, so the next
        // registerProviderObserver call for any URI calls registerContentObserver again.
        if (listeners.isEmpty()) {
            uris.clear();
        }
    }
}
