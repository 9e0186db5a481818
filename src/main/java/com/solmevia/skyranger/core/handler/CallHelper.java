package com.solmevia.skyranger.core.handler;

import com.solmevia.skyranger.annotation.method.Synchronize;
import com.solmevia.skyranger.annotation.method.oneway;
import com.solmevia.skyranger.annotation.parameter.WeakRef;
import com.solmevia.skyranger.annotation.parameter.inout;
import com.solmevia.skyranger.annotation.parameter.out;
import com.solmevia.skyranger.api.IDataFlow;
import com.solmevia.skyranger.cache.CacheManager;
import com.solmevia.skyranger.cache.CallbackProxyCache;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.exception.IPCException;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import util.ProxyUnwrapper;

/**
 * Turns a method call into wrappers and back, on both ends of a Call or a Callback. Flow flags:
 * 0 in, 1 out (the receiver gets an empty value), 2 inout; a reply marks the values to copy back
 * with 2.
 */
public final class CallHelper {

    private CallHelper() {
    }

    public static MethodWrapper methodWrapper(Method method) {
        MethodWrapper wrapper = MethodWrapper.obtain().setMethodName(ProxyUnwrapper.methodKey(method))
                .setSync(method.isAnnotationPresent(Synchronize.class))
                .setOneway(method.isAnnotationPresent(oneway.class));
        if (method.getReturnType() == void.class) {
            wrapper.setVoid(true);
        } else {
            wrapper.setReturnType(method.getReturnType().getName());
        }
        return wrapper;
    }

    /**
     * Arguments of a @Callback interface type stay here in CacheManager, under an id that the
     * serving side sends back with clientService (this process's ClientService binder).
     */
    public static ParameterWrapper[] wrap(Method method, Object[] args, String remoteProcess,
            android.os.IBinder clientService) {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        ParameterWrapper[] wrappers = new ParameterWrapper[types.length];
        for (int i = 0; i < types.length; i++) {
            ParameterWrapper wrapper = ParameterWrapper.obtain().setParameterName(types[i].getName());
            Object arg = args[i];
            if (arg != null && isCallbackType(types[i])) {
                long id = CacheManager.getInstance().putCallback(remoteProcess, arg,
                        has(annotations[i], WeakRef.class));
                wrapper.setHashCode(arg.hashCode()).setTimeStamp(id).setClientServiceBinder(clientService);
            } else {
                wrapper.setFlowFlag(has(annotations[i], out.class) ? 1 : has(annotations[i], inout.class) ? 2 : 0)
                        .setData(arg);
            }
            wrappers[i] = wrapper;
        }
        return wrappers;
    }

    /** The arguments for the local method; callback wrappers become proxies to the caller. */
    public static Object[] unwrap(ParameterWrapper[] wrappers, Class<?>[] types, String callerProcess) {
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length && wrappers != null && i < wrappers.length; i++) {
            ParameterWrapper wrapper = wrappers[i];
            if (wrapper.getTimeStamp() != 0 && wrapper.getClientServiceBinder() != null && types[i].isInterface()) {
                args[i] = CallbackProxyCache.getInstance().getCallbackProxy(types[i], wrapper, i, callerProcess);
            } else {
                args[i] = wrapper.getData();
            }
        }
        return args;
    }

    /** Wrappers carrying the out and inout values back, or null when the call has none. */
    public static ParameterWrapper[] flowOut(ParameterWrapper[] wrappers, Object[] args) {
        if (wrappers == null) {
            return null;
        }
        boolean any = false;
        ParameterWrapper[] flow = new ParameterWrapper[wrappers.length];
        for (int i = 0; i < wrappers.length; i++) {
            boolean back = wrappers[i].getFlowFlag() != 0;
            any |= back;
            flow[i] = ParameterWrapper.obtain().setParameterName(wrappers[i].getName())
                    .setData(back ? args[i] : null).setFlowFlag(back ? 2 : 0);
        }
        return any ? flow : null;
    }

    /** Copies the out and inout values of a reply into the caller's own objects. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void copyBack(Object[] args, ParameterWrapper[] flow) {
        if (flow == null || args == null) {
            return;
        }
        for (int i = 0; i < flow.length && i < args.length; i++) {
            Object target = args[i];
            Object value = flow[i].getData();
            if (flow[i].getFlowFlag() == 0 || target == null || value == null || target == value) {
                continue;
            }
            if (target.getClass().isArray() && value.getClass().isArray()) {
                System.arraycopy(value, 0, target, 0,
                        Math.min(java.lang.reflect.Array.getLength(value), java.lang.reflect.Array.getLength(target)));
            } else if (target instanceof List && value instanceof List) {
                ((List) target).clear();
                ((List) target).addAll((List) value);
            } else if (target instanceof Map && value instanceof Map) {
                ((Map) target).clear();
                ((Map) target).putAll((Map) value);
            } else if (target instanceof IDataFlow) {
                ((IDataFlow) target).readFromObject(value);
            }
        }
    }

    /** Runs the method, turning what it throws into an IPCException for the reply. */
    public static Object invoke(Object target, Method method, Object[] args, boolean sync) {
        try {
            if (sync) {
                synchronized (target) {
                    return method.invoke(target, args);
                }
            }
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            throw cause instanceof IPCException ? (IPCException) cause : new IPCException(7, cause);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            throw new IPCException(7, e);
        }
    }

    public static boolean isCallbackType(Class<?> type) {
        return type.isInterface()
                && type.isAnnotationPresent(com.solmevia.skyranger.annotation.type.Callback.class);
    }

    private static boolean has(Annotation[] annotations, Class<? extends Annotation> type) {
        for (Annotation annotation : annotations) {
            if (annotation.annotationType() == type) {
                return true;
            }
        }
        return false;
    }
}
