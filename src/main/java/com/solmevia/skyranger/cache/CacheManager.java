package com.solmevia.skyranger.cache;

import android.util.Pair;

import com.solmevia.skyranger.api.IRecycle;
import com.solmevia.skyranger.log.IPCLog;
import com.solmevia.skyranger.tools.IPCRecycle;
import com.solmevia.skyranger.tools.UniqueIdGenerator;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

/**
 * A manager for the callbacks.
 */
public class CacheManager {
    private static final String TAG = "CallbackCache";
    public static volatile CacheManager instance;
    /**
     * Key is (process name, id from UniqueIdGenerator); the value holds the callback strongly or
     * weakly.
     */
    public final ConcurrentHashMap<Pair<String, Long>, CallbackRef> callbacks = new ConcurrentHashMap<>();

    //-----------------------------------SINGLETON---------------------------------------------------

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    //---------------------------LAMBDA-----------------------------------------------------

    /**
     * Verify whether the specified time stamp is included in the key.
     *
     * @param timeStamp the specified time stamp.
     * @param item the current item.
     * @return true if the time stamp is included in the key. false if not.
     */
    public static boolean matchesTimeStamp(long timeStamp, Map.Entry<Pair<String, Long>, CallbackRef> item) {
        Pair<String, Long> key = item.getKey();
        // key.second is a Long; comparing it with a long unboxes it, so values are compared, not
        // references.
        return key.second == timeStamp;
    }

    /**
     * Attempt to notify the callback to recycle the objects.
     *
     * @param item the item in the cache.
     * @param processName     the specified process name.
     * @return true if the item belongs to the process and is to be removed.
     */
    public static boolean recycleByProcessName(String processName, Map.Entry<Pair<String, Long>, CallbackRef> item) {
        Pair<String, Long> key = item.getKey();
        // processName must not be null. Entries of the process are removed whether or not their
        // callback implements IRecycle.
        if (processName.equals(key.first)) {
            if (item.getValue().getReferent() instanceof IRecycle) {
                ((IRecycle) item.getValue().getReferent()).onRecycle();
            }
            return true;
        }
        return false;
    }

    /**
     * Verify whether the specified callback is the same with the callback in the cache.
     *
     * @param callback the specified callback.
     * @param item the current item.
     * @return true if the callback in the item is the specified callback.
     */
    public static boolean matchesCallback(Object callback, Map.Entry<Pair<String, Long>, CallbackRef> item) {
        // Identity match. A null callback matches every weakly held entry whose referent has been
        // collected.
        return item.getValue().getReferent() == callback;
    }

    /**
     * Remove the target cache item if the time stamp equals to the item's key.
     *
     * @return if a recycle occurs.
     */
    public static boolean removeByTimeStamp(long timeStamp, Map.Entry<Pair<String, Long>, CallbackRef> item) {
        Pair<String, Long> key = item.getKey();
        // Unlike recycleByProcessName, the removed callback is not told to recycle.
        if (key.second == timeStamp) {
            IPCLog.d(TAG, "[passive][removeCallback]", "key", item.getKey());
            return true;
        }
        return false;
    }

    /**
     * Remove the target cache item if the callback in the cache item equals to the
     * specified call back.
     *
     * @param callback target callback.
     * @return if recycle occurs.
     */
    public static boolean removeByCallback(Object callback, Map.Entry<Pair<String, Long>, CallbackRef> item) {
        if (item.getValue().getReferent() == callback) {
            IPCLog.d(TAG, "[initiative][removeCallback]", "key", item.getKey());
            return true;
        }
        return false;
    }


    //-----------------------------------OPERATIONS----------------------------------------------------------

    public Object getCallback(long timeStamp) {
        // Scans every entry; only the first entry found with the id is used.
        Set<Map.Entry<Pair<String, Long>, CallbackRef>> targets = callbacks.entrySet().stream()
                .filter(item -> matchesTimeStamp(timeStamp, item))
                .collect(Collectors.toSet());
        if (targets.size() > 0) {
            Map.Entry<Pair<String, Long>, CallbackRef> brokenRef = targets.iterator().next();
            Object callback = brokenRef.getValue().getReferent();
            // A collected weak referent drops the entry and the caller gets null.
            if (callback == null) {
                IPCLog.d(TAG, "[getCallback][Recycled]", "key", brokenRef.getKey());
                callbacks.remove(brokenRef.getKey());
            }
            IPCLog.d(TAG, "[getCallback][Success]", "key", brokenRef.getKey());
            return callback;
        } else {
            IPCLog.d(TAG, "[getCallback][Null]", "timeStamp", timeStamp);
            return null;
        }
    }

    public void notifyCallbacksToRecycle(String processName) {
        IPCLog.d(TAG, "[notifyCallbackToRecycle]", "processName", processName);
        callbacks.entrySet().removeIf(item -> recycleByProcessName(processName, item));
    }

    /**
     * Synchronized so two calls with the same callback cannot both miss the lookup and insert
     * twice; the other mutators do not take this lock. An object already cached returns its
     * existing id, whatever processName and needProxy are given. needProxy true stores the
     * callback weakly.
     */
    public synchronized long putCallback(String processName, Object callback, boolean needProxy) {
        Set<Map.Entry<Pair<String, Long>, CallbackRef>> existedServices = callbacks.entrySet().stream()
                .filter(item -> matchesCallback(callback, item))
                .collect(Collectors.toSet());
        if (existedServices.size() > 0) {
            Map.Entry<Pair<String, Long>, CallbackRef> existedService = existedServices.iterator().next();
            IPCLog.d(TAG, "[putCallback][Exists]", "key", existedService.getKey());
            return existedService.getKey().second;
        } else {
            long timeStamp = UniqueIdGenerator.nextId();
            Pair<String, Long> key = new Pair<>(processName, timeStamp);
            callbacks.put(key, new CallbackRef(needProxy, callback));
            IPCLog.d(TAG, "[putCallback]", "key", key);
            IPCRecycle.getInstance().recycleWithLifecycle(callback, timeStamp);
            return timeStamp;
        }
    }

    public void removeCallbackByTimeStamp(long timeStamp) {
        callbacks.entrySet().removeIf(item -> removeByTimeStamp(timeStamp, item));
        IPCLog.d(TAG, "[Remain]", "size", callbacks.size());
    }

    public void removeCallbackByObject(Object callback) {
        callbacks.entrySet().removeIf(item -> removeByCallback(callback, item));
    }

    /**
     * The item of the call back cache.
     */
    public static class CallbackRef {
        /**
         * Either the callback itself or a WeakReference to it; getReferent hides the difference.
         */
        public final Object referent;

        public CallbackRef(boolean weakRef, Object referent) {
            if (weakRef) {
                this.referent = new WeakReference<>(referent);
            } else {
                this.referent = referent;
            }
        }

        public Object getReferent() {
            // A callback that is itself a WeakReference and was stored strongly is unwrapped here
            // as well.
            if (referent instanceof WeakReference<?>) {
                return ((WeakReference<?>) referent).get();
            }
            return referent;
        }
    }
}
