package com.solmevia.skyranger.core.handler;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.constant.Constants;
import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;
import com.solmevia.skyranger.exception.IPCException;
import com.solmevia.skyranger.log.IPCLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;

import util.ComponentHelper;

/**
 * Client side of a service: each call on the proxy is written as a Call, sent to the provider's
 * binder and answered by the Reply it writes back.
 */
public class RemoteInvocationHandler implements InvocationHandler {

    private static final String TAG = "RemoteInvocationHandler";

    private final ComponentName mComponent;
    private final int mType;
    private final String mServiceName;
    /** Names the instance of a type 0 service on the serving side. */
    private final long mId;

    /**
     * @param type 0: an instance of serviceName made for this proxy; 1: the single instance of
     *             serviceName, "class" or "class#factoryMethod"
     */
    public RemoteInvocationHandler(ComponentName component, int type, String serviceName, long id) {
        this.mComponent = component;
        this.mType = type;
        this.mServiceName = serviceName;
        this.mId = id;
    }

    /** Drops the instance a type 0 proxy made in the provider's host, if still connected. */
    public void release() throws android.os.RemoteException {
        if (mType != 0 || !SkyRanger.isConnect(mComponent)) {
            return;
        }
        Parcel data = Parcel.obtain();
        try {
            data.writeInt(Process.myPid());
            data.writeLongArray(new long[]{mId});
            SkyRanger.getRemoteBinder(mComponent).transact(Constants.TRANSACT_RECYCLE, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    return "SkyRangerProxy{" + mComponent.flattenToShortString() + ", " + mServiceName + "}";
            }
        }
        IBinder remote = SkyRanger.getRemoteBinder(mComponent);
        if (remote == null) {
            throw new IPCException(5, "the provider " + mComponent.flattenToShortString() + " is not connected");
        }
        String packageName = SkyRanger.getContext().getPackageName();
        ServiceWrapper serviceWrapper = ServiceWrapper.obtain().setType(mType).setServiceName(mServiceName)
                .setTimeStamp(mId).setCrossApp(!packageName.equals(mComponent.getPackageName()))
                .setCallerPackageName(packageName).setCallerProcessName(ComponentHelper.getCurrentProcessName());
        MethodWrapper methodWrapper = CallHelper.methodWrapper(method);
        Object[] values = args == null ? new Object[0] : args;
        Call call = Call.obtain().setServiceWrapper(serviceWrapper).setMethodWrapper(methodWrapper)
                .setParameterWrappers(CallHelper.wrap(method, values,
                        ComponentHelper.getProcessInfo(mComponent).getProcessName(), ClientServiceStub.getInstance()))
                .setExtraInfoMap(new HashMap<>()).setRemoteComponentName(mComponent);
        boolean oneway = methodWrapper.isOneway() && methodWrapper.isVoid();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            call.writeToParcel(data, 0);
            remote.transact(Constants.TRANSACT_CALL, data, reply, oneway ? IBinder.FLAG_ONEWAY : 0);
            if (oneway) {
                return null;
            }
            Reply result = Reply.CREATOR.createFromParcel(reply);
            if (result.getIPCException() != null) {
                throw result.getIPCException();
            }
            CallHelper.copyBack(values, result.getFlowParameterWrappers());
            return result.getResult();
        } catch (android.os.RemoteException e) {
            IPCLog.w(TAG, "[invoke]", "method", method.getName(), "exception", e);
            throw new IPCException(5, e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
