package com.solmevia.skyranger.core.handler;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.solmevia.skyranger.annotation.method.UIThread;
import com.solmevia.skyranger.cache.CacheManager;
import com.solmevia.skyranger.cache.ReflectionCache;
import com.solmevia.skyranger.constant.Constants;
import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.exception.IPCException;
import com.solmevia.skyranger.tools.SkyExecutors;

import java.lang.reflect.Method;

import ipc.ClientService;

/**
 * This process's ClientService: runs the callbacks kept in CacheManager when a serving side calls
 * them (transaction 3) and drops the ones it releases (transaction 4).
 */
public final class ClientServiceStub extends Binder implements ClientService {

    private static final ClientServiceStub INSTANCE = new ClientServiceStub();

    public static ClientServiceStub getInstance() {
        return INSTANCE;
    }

    private ClientServiceStub() {
        attachInterface(this, Constants.CLIENT_SERVICE_DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public Reply invoke(Callback callback) {
        Reply reply = Reply.obtain().setProtocolVersion(callback.getProtocolVersion());
        try {
            Object target = CacheManager.getInstance().getCallback(callback.getTimeStamp());
            if (target == null) {
                throw new IPCException(6, "callback " + callback.getTimeStamp() + " was recycled");
            }
            Method method = ReflectionCache.getInstance().getMethod(target.getClass(),
                    callback.getMethodWrapper().getName(), callback.getMethodWrapper(), callback.getParameterWrappers());
            Object[] args = CallHelper.unwrap(callback.getParameterWrappers(), method.getParameterTypes(),
                    callback.getCallerProcessName());
            if (method.isAnnotationPresent(UIThread.class) && method.getReturnType() == void.class) {
                SkyExecutors.dispatch(false, true, () -> CallHelper.invoke(target, method, args, false));
                return reply;
            }
            Object result = CallHelper.invoke(target, method, args, callback.getMethodWrapper().isSync());
            reply.setResult(result).setFlowParameterWrappers(CallHelper.flowOut(callback.getParameterWrappers(), args));
        } catch (IPCException e) {
            reply.setIPCException(e);
        }
        return reply;
    }

    @Override
    public void recycle(int mask, long[] ids) {
        if (ids != null) {
            for (long id : ids) {
                CacheManager.getInstance().removeCallbackByTimeStamp(id);
            }
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == Constants.TRANSACT_CALLBACK) {
            Reply result = invoke(Callback.CREATOR.createFromParcel(data));
            if (reply != null) {
                result.writeToParcel(reply, 0);
            }
            return true;
        }
        if (code == Constants.TRANSACT_CALLBACK_RECYCLE) {
            long[] ids = data.createLongArray();
            recycle(data.readInt(), ids);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
