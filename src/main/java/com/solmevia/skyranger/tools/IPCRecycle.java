package com.solmevia.skyranger.tools;

import android.os.IBinder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.solmevia.skyranger.cache.CacheManager;
import com.solmevia.skyranger.core.handler.CallbackInvocationHandler;
import com.solmevia.skyranger.core.handler.RemoteInvocationHandler;
import com.solmevia.skyranger.core.proxy.ClientServiceProxy;
import com.solmevia.skyranger.log.IPCLog;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Releases what proxies stand for: the caller drops a callback whose lifecycle owner is destroyed,
 * and a collected proxy releases its callback or service instance on the other side.
 */
public class IPCRecycle {

    private static final String TAG = "IPCRecycle";
    private static volatile IPCRecycle instance;

    private final ReferenceQueue<Object> mQueue = new ReferenceQueue<>();
    private final Set<ProxyRef> mRefs = ConcurrentHashMap.newKeySet();
    private Thread mCleaner;

    public static IPCRecycle getInstance() {
        if (instance == null) {
            synchronized (IPCRecycle.class) {
                if (instance == null) {
                    instance = new IPCRecycle();
                }
            }
        }
        return instance;
    }

    /** A callback that is a LifecycleOwner leaves the cache when it is destroyed. */
    public void recycleWithLifecycle(Object callback, long timeStamp) {
        if (!(callback instanceof LifecycleOwner)) {
            return;
        }
        Lifecycle lifecycle = ((LifecycleOwner) callback).getLifecycle();
        SkyExecutors.dispatch(false, true, () -> lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                CacheManager.getInstance().removeCallbackByTimeStamp(timeStamp);
            }
        }));
    }

    /**
     * When a proxy is collected, what it named on the other side is released: a callback proxy's
     * id at the caller's ClientService, a service proxy's instance at its provider.
     */
    public void registerCleaner(Object proxy) {
        InvocationHandler handler = Proxy.getInvocationHandler(proxy);
        Release release;
        if (handler instanceof CallbackInvocationHandler) {
            IBinder binder = ((CallbackInvocationHandler) handler).getClientServiceBinder();
            long timeStamp = ((CallbackInvocationHandler) handler).getTimeStamp();
            release = () -> {
                if (binder.isBinderAlive()) {
                    ClientServiceProxy.asInterface(binder).recycle(0, new long[]{timeStamp});
                }
            };
        } else if (handler instanceof RemoteInvocationHandler) {
            release = ((RemoteInvocationHandler) handler)::release;
        } else {
            return;
        }
        mRefs.add(new ProxyRef(proxy, mQueue, release));
        synchronized (this) {
            if (mCleaner == null) {
                mCleaner = new Thread(this::clean, "SkyRanger-cleaner");
                mCleaner.setDaemon(true);
                mCleaner.start();
            }
        }
    }

    private void clean() {
        while (true) {
            try {
                ProxyRef ref = (ProxyRef) mQueue.remove();
                mRefs.remove(ref);
                ref.release.run();
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                IPCLog.w(TAG, "[clean]", "exception", e);
            }
        }
    }

    private interface Release {
        void run() throws Exception;
    }

    private static final class ProxyRef extends PhantomReference<Object> {
        final Release release;

        ProxyRef(Object referent, ReferenceQueue<Object> queue, Release release) {
            super(referent, queue);
            this.release = release;
        }
    }
}
