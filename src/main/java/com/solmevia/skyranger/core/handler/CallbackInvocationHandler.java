package com.solmevia.skyranger.core.handler;

import android.os.IBinder;
import android.os.RemoteException;

import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.proxy.ClientServiceProxy;
import com.solmevia.skyranger.exception.IPCException;
import com.solmevia.skyranger.log.IPCLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;

import ipc.ClientService;
import util.ComponentHelper;

/**
 * Serving side of a callback argument: each call on the proxy goes back to the caller's
 * ClientService as a Callback naming the caller's object by its id.
 */
public class CallbackInvocationHandler implements InvocationHandler {

    private static final String TAG = "CallbackInvocationHandler";

    private final IBinder mClientServiceBinder;
    private final long mTimeStamp;
    private final int mHashCode;
    private final int mParameterIndex;
    /** The process of the caller that passed the callback. */
    private final String mTimeFlag;

    public CallbackInvocationHandler(IBinder clientServiceBinder, long timeStamp, int hashCode,
            int parameterIndex, String timeFlag) {
        this.mClientServiceBinder = clientServiceBinder;
        this.mTimeStamp = timeStamp;
        this.mHashCode = hashCode;
        this.mParameterIndex = parameterIndex;
        this.mTimeFlag = timeFlag;
    }

    public IBinder getClientServiceBinder() {
        return mClientServiceBinder;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "hashCode":
                    return mHashCode;
                case "equals":
                    return proxy == args[0];
                default:
                    return "CallbackProxy{" + mTimeFlag + ", " + mTimeStamp + ", arg " + mParameterIndex + "}";
            }
        }
        MethodWrapper methodWrapper = CallHelper.methodWrapper(method);
        Object[] values = args == null ? new Object[0] : args;
        Callback callback = Callback.obtain()
                .setTimeStamp(mTimeStamp)
                .setMethodWrapper(methodWrapper)
                .setOneway(methodWrapper.isOneway())
                .setParameterWrappers(CallHelper.wrap(method, values, mTimeFlag, null))
                .setCallerProcessName(ComponentHelper.getCurrentProcessName())
                .setExtraInfoMap(new HashMap<>());
        ClientService clientService = ClientServiceProxy.asInterface(mClientServiceBinder);
        try {
            Reply reply = clientService.invoke(callback);
            if (reply.getIPCException() != null) {
                throw reply.getIPCException();
            }
            CallHelper.copyBack(values, reply.getFlowParameterWrappers());
            return reply.getResult();
        } catch (RemoteException e) {
            IPCLog.w(TAG, "[invoke]", "method", method.getName(), "exception", e);
            throw new IPCException(5, e);
        }
    }
}
