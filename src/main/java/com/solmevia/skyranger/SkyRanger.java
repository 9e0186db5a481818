package com.solmevia.skyranger;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.solmevia.skyranger.annotation.type.ServiceName;
import com.solmevia.skyranger.api.ProviderStateListener;
import com.solmevia.skyranger.cache.CacheManager;
import com.solmevia.skyranger.cache.ListenerCache;
import com.solmevia.skyranger.constant.Constants;
import com.solmevia.skyranger.core.handler.RemoteInvocationHandler;
import com.solmevia.skyranger.log.IPCLog;
import com.solmevia.skyranger.tools.IPCRecycle;
import com.solmevia.skyranger.tools.UniqueIdGenerator;

import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;

import util.ComponentHelper;

/**
 * The client entry of skyranger: connects to the SkyRangerProvider of another app (or of this
 * one) and makes proxies of the interfaces its implementations serve. A provider that is not
 * there leaves the component unconnected; calls through its proxies then throw IPCException.
 */
public final class SkyRanger {

    private static final String TAG = "SkyRanger";

    private static volatile Application sContext;
    private static final ConcurrentHashMap<ComponentName, IBinder> sConnections = new ConcurrentHashMap<>();

    private SkyRanger() {
    }

    public static void init(Application application) {
        sContext = application;
    }

    public static Context getContext() {
        return sContext;
    }

    /** Fetches the provider's binder; failures are logged, never thrown. */
    public static void connect(ComponentName component) {
        if (component == null || sContext == null || isConnect(component)) {
            return;
        }
        ListenerCache.getInstance().registerProviderObserver(ComponentHelper.getStateUri(component));
        try {
            Uri uri = Uri.parse("content://" + ComponentHelper.getAuthority(component));
            Bundle bundle = sContext.getContentResolver().call(uri, Constants.METHOD_CONNECT, null, null);
            IBinder binder = bundle == null ? null : bundle.getBinder(Constants.KEY_BINDER);
            if (binder == null) {
                IPCLog.w(TAG, "[connect]", "no provider", component);
                return;
            }
            binder.linkToDeath(() -> {
                sConnections.remove(component, binder);
                CacheManager.getInstance().notifyCallbacksToRecycle(
                        ComponentHelper.getProcessInfo(component).getProcessName());
                ListenerCache.getInstance().notifyStop(component);
            }, 0);
            sConnections.put(component, binder);
        } catch (Exception e) {
            IPCLog.w(TAG, "[connect]", "component", component, "exception", e);
        }
    }

    public static void disconnect(ComponentName component) {
        if (component != null) {
            sConnections.remove(component);
        }
    }

    public static boolean isConnect(ComponentName component) {
        IBinder binder = component == null ? null : sConnections.get(component);
        return binder != null && binder.isBinderAlive();
    }

    /** The provider's binder, connecting first if needed; null when the provider is not there. */
    public static IBinder getRemoteBinder(ComponentName component) {
        connect(component);
        return isConnect(component) ? sConnections.get(component) : null;
    }

    /** A proxy of a new instance of implClass in the provider's host. */
    public static <T> T create(ComponentName component, String implClass, Class<T> service) {
        T proxy = newProxy(component, 0, implClass, UniqueIdGenerator.nextId(), service);
        IPCRecycle.getInstance().registerCleaner(proxy);
        return proxy;
    }

    /** A proxy of the single instance named by the interface's @ServiceName, else by itself. */
    public static <T> T createSingleton(ComponentName component, Class<T> service) {
        ServiceName name = service.getAnnotation(ServiceName.class);
        return newProxy(component, 1, name != null ? name.value() : service.getName(), 0, service);
    }

    /** A proxy of the instance that the static factoryMethod of implClass returns. */
    public static <T> T createSingleton(ComponentName component, String implClass, Class<T> service, String factoryMethod) {
        return newProxy(component, 1, implClass + "#" + factoryMethod, 0, service);
    }

    public static void registerProviderStateListener(ProviderStateListener listener) {
        ListenerCache.getInstance().addListener(listener);
    }

    private static <T> T newProxy(ComponentName component, int type, String serviceName, long id, Class<T> service) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new RemoteInvocationHandler(component, type, serviceName, id)));
    }
}
