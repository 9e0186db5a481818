/*
 * Creates and reuses dynamic proxies for a remote callback interface, one per callback timestamp
 * carried by a ParameterWrapper. Each proxy forwards its calls to a CallbackInvocationHandler
 * built from the wrapper's client binder, timestamp and hash code plus the parameter index and
 * time flag. Proxies are held weakly under the timestamp and are registered with IPCRecycle once
 * created.
 */
package com.solmevia.skyranger.cache;

import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.core.handler.CallbackInvocationHandler;
import com.solmevia.skyranger.log.IPCLog;
import com.solmevia.skyranger.tools.IPCRecycle;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackProxyCache {
    public static volatile CallbackProxyCache instance;

    /**
     * Weak values let an unused proxy be collected; its cleared entry is replaced on the next
     * request.
     */
    public final ConcurrentHashMap<Long, WeakReference<Object>> proxies = new ConcurrentHashMap<>();

    public static CallbackProxyCache getInstance() {
        if (instance == null) {
            synchronized (CallbackProxyCache.class) {
                if (instance == null) {
                    instance = new CallbackProxyCache();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that two threads asking for the same timestamp cannot both create a proxy.
     */
    public synchronized Object getCallbackProxy(Class<?> callbackType, ParameterWrapper wrapper, int parameterIndex, String timeFlag) {
        WeakReference<Object> proxyRef = proxies.get(wrapper.getTimeStamp());
        // An entry whose proxy has already been collected falls through to the create branch.
        if (proxyRef != null && proxyRef.get() != null) {
            IPCLog.d("CallbackProxyCache", "[getCallbackProxy][Exists]", "timeStamp", wrapper.getTimeStamp());
            return proxyRef.get();
        } else {
            IPCLog.d("CallbackProxyCache", "[getCallbackProxy][Create]", "timeStamp", wrapper.getTimeStamp());
            // Drops the stale cleared reference before a new one is stored for the same timestamp.
            proxies.remove(wrapper.getTimeStamp());
            ClassLoader loader = callbackType.getClassLoader();
            // Proxy.newProxyInstance accepts only interfaces, so callbackType must be an interface
            // type.
            Class<?>[] interfaces = new Class<?>[]{callbackType};
            Object target = Proxy.newProxyInstance(loader, interfaces,
                    new CallbackInvocationHandler(
                            wrapper.getClientServiceBinder(), wrapper.getTimeStamp(), wrapper.getHashCode(),
                            parameterIndex, timeFlag));
            proxies.put(wrapper.getTimeStamp(), new WeakReference<>(target));
            IPCRecycle.getInstance().registerCleaner(target);
            return target;
        }
    }
}
