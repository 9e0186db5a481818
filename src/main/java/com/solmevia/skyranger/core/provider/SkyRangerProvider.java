package com.solmevia.skyranger.core.provider;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.api.BaseDynamicConfig;
import com.solmevia.skyranger.api.ServiceInterceptor;
import com.solmevia.skyranger.cache.AnnotationCache;
import com.solmevia.skyranger.cache.ReflectionCache;
import com.solmevia.skyranger.cache.ServiceCache;
import com.solmevia.skyranger.constant.Constants;
import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.ext.BlackAndWhiteConfig;
import com.solmevia.skyranger.core.entity.ext.CallerData;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;
import com.solmevia.skyranger.core.handler.CallHelper;
import com.solmevia.skyranger.exception.IPCException;
import com.solmevia.skyranger.log.IPCLog;

import java.lang.reflect.Method;
import java.util.ArrayList;

import util.ComponentHelper;

/**
 * Serves skyranger calls in its host: connect hands out a binder that runs each Call on the named
 * implementation and writes back the Reply. Subclasses are declared as the host's providers.
 */
public class SkyRangerProvider extends ContentProvider {

    private static final String TAG = "SkyRangerProvider";

    private final Binder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == Constants.TRANSACT_CALL) {
                Call call = Call.CREATOR.createFromParcel(data);
                // A one-way transaction has no calling pid; its method wrapper carries the caller's.
                int pid = call.getMethodWrapper().getPid() > 0 ? call.getMethodWrapper().getPid() : getCallingPid();
                Reply result = dispatch(call, pid, getCallingUid());
                if (reply != null) {
                    result.setProtocolVersion(call.getProtocolVersion()).writeToParcel(reply, 0);
                }
                return true;
            }
            if (code == Constants.TRANSACT_RECYCLE) {
                // Sent one-way, so the caller writes its pid ahead of the ids.
                ServiceCache.getInstance().removeServices(data.readInt(), data.createLongArray());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    };

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context != null) {
            if (SkyRanger.getContext() == null && context.getApplicationContext() instanceof Application) {
                SkyRanger.init((Application) context.getApplicationContext());
            }
            context.getContentResolver().notifyChange(
                    ComponentHelper.getStateUri(new ComponentName(context, getClass())), null);
        }
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (Constants.METHOD_CONNECT.equals(method)) {
            Bundle bundle = new Bundle();
            bundle.putBinder(Constants.KEY_BINDER, mBinder);
            return bundle;
        }
        return super.call(method, arg, extras);
    }

    /** Runs one call; whatever fails goes back as the reply's IPCException. */
    public Reply dispatch(Call call, int pid, int uid) {
        Reply reply = Reply.obtain();
        if (call.isProtocolInvalidFlag()) {
            return reply.setIPCException(new IPCException(1, "unknown protocol version"));
        }
        ServiceWrapper serviceWrapper = call.getServiceWrapper();
        MethodWrapper methodWrapper = call.getMethodWrapper();
        AnnotationCache annotations = AnnotationCache.getInstance();
        annotations.setCallerData(new CallerData().setPackageName(serviceWrapper.getCallerPackageName())
                .setProcessName(serviceWrapper.getCallerProcessName()).setPid(pid).setUid(uid));
        try {
            Object service = getService(serviceWrapper, pid);
            Class<?> clazz = service.getClass();
            Method method = ReflectionCache.getInstance().getMethod(clazz, methodWrapper.getName(), methodWrapper,
                    call.getParameterWrappers());
            String caller = serviceWrapper.getCallerPackageName();
            checkAccess(annotations.getLists(clazz, null, null), caller);
            checkAccess(annotations.getLists(null, clazz.getName() + methodWrapper.getName(), method), caller);
            if (service instanceof BaseDynamicConfig) {
                BaseDynamicConfig config = (BaseDynamicConfig) service;
                checkAccess(config.getServiceBlackAndWhiteConfig(clazz.getName()), caller);
                checkAccess(config.getMethodBlackAndWhiteConfig(clazz.getName(), methodWrapper.getName()), caller);
            }
            if (service instanceof ServiceInterceptor && !((ServiceInterceptor) service).preServiceMethodInvoke(method)) {
                throw new IPCException(4, "the call of " + methodWrapper.getName() + " was refused");
            }
            Object[] args = CallHelper.unwrap(call.getParameterWrappers(), method.getParameterTypes(),
                    serviceWrapper.getCallerProcessName());
            Object result = CallHelper.invoke(service, method, args, methodWrapper.isSync());
            if (service instanceof ServiceInterceptor) {
                result = ((ServiceInterceptor) service).afterServiceMethodInvoke(method, result);
            }
            reply.setResult(result).setFlowParameterWrappers(CallHelper.flowOut(call.getParameterWrappers(), args));
        } catch (IPCException e) {
            reply.setIPCException(e);
        } catch (RuntimeException e) {
            IPCLog.w(TAG, "[dispatch]", "method", methodWrapper.getName(), "exception", e);
            reply.setIPCException(new IPCException(3, e));
        } finally {
            annotations.clearCallerData();
        }
        return reply;
    }

    /**
     * Type 0: the instance of the caller's proxy (made on its first call, kept under its id);
     * others: the single instance of "class" or "class#factoryMethod".
     */
    private Object getService(ServiceWrapper serviceWrapper, int pid) {
        String key = serviceWrapper.getType() == 0 ? String.valueOf(serviceWrapper.getTimeStamp()) : serviceWrapper.getName();
        ServiceCache cache = ServiceCache.getInstance();
        synchronized (cache) {
            ServiceCache.ServiceEntry entry = cache.getService(pid, key);
            if (entry != null && entry.getObject() != null) {
                return entry.getObject();
            }
            String[] name = serviceWrapper.getName().split("#", 2);
            Class<?> clazz = ReflectionCache.getInstance().getClassByName(name[0]);
            Object service;
            try {
                if (name.length > 1) {
                    Method factory = clazz.getMethod(name[1]);
                    service = factory.invoke(null);
                } else {
                    service = ReflectionCache.getInstance().getConstructor(clazz, new Class<?>[0]).newInstance();
                }
            } catch (ReflectiveOperationException e) {
                throw new IPCException(3, e);
            }
            if (service == null) {
                throw new IPCException(3, "no instance of " + serviceWrapper.getName());
            }
            cache.putService(pid, key, ServiceCache.ServiceEntry.create().setServiceName(serviceWrapper.getName())
                    .setProcessName(serviceWrapper.getCallerProcessName()).setBinder(serviceWrapper.getProxyStateBinder())
                    .setObject(service).setClazz(clazz));
            return service;
        }
    }

    private static void checkAccess(Pair<ArrayList<String>, ArrayList<String>> lists, String caller) {
        if (lists != null) {
            check(lists.first, lists.second, caller);
        }
    }

    private static void checkAccess(BlackAndWhiteConfig config, String caller) {
        if (config != null) {
            check(config.getWhiteList(), config.getBlackList(), caller);
        }
    }

    private static void check(ArrayList<String> whiteList, ArrayList<String> blackList, String caller) {
        if ((!whiteList.isEmpty() && !whiteList.contains(caller)) || blackList.contains(caller)) {
            throw new IPCException(4, "the caller " + caller + " may not make this call");
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
