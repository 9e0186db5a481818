/*
 * Client-side stub for the remote ClientService: asInterface returns the in-process object when
 * the binder has one and otherwise wraps the binder, and each call here packs its arguments into a
 * Parcel and transacts on it. Both calls first check that the binder is alive and throw
 * IPCException with code 5 if not.
 */
package com.solmevia.skyranger.core.proxy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.Keep;

import com.solmevia.skyranger.constant.Constants;
import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.exception.IPCException;

import ipc.ClientService;

/**
 * ClientServiceProxy is a client remote proxy of <pre>ClientService</pre>
 */

public class ClientServiceProxy extends Binder implements ClientService {

  public final IBinder binder;

  public ClientServiceProxy(IBinder binder) {
    this.binder = binder;
  }

  public static ClientService asInterface(IBinder binder) {
    if (binder == null) {
      return null;
    }
    IInterface localInterface =
        binder.queryLocalInterface(Constants.CLIENT_SERVICE_DESCRIPTOR);
    if (localInterface instanceof ClientService) {
      return (ClientService) localInterface;
    } else {
      return new ClientServiceProxy(binder);
    }
  }

  @Keep
  @Override
  public IBinder asBinder() {
    return this.binder;
  }

  @Override
  public Reply invoke(Callback callback) throws RemoteException {
    if (!binder.isBinderAlive()) {
      throw new IPCException(5, "the remote binder is not alive");
    }
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      callback.writeToParcel(data, 0);
      // The call is one-way only when the callback asks for it and its method returns void, so a
      // call that has a result always waits for the reply.
      binder.transact(3, data, reply,
          callback.isOneway() && callback.getMethodWrapper().isVoid() ? IBinder.FLAG_ONEWAY : 0);
      // An empty reply, as after a one-way call, becomes a Reply whose result is null.
      if (reply.dataSize() == 0) {
        return Reply.obtain().setResult(null);
      }
      return Reply.CREATOR.createFromParcel(reply);
    } finally {
      data.recycle();
      reply.recycle();
    }
  }

  @Override
  public void recycle(int mask, long[] ptrs) throws RemoteException {
    if (!binder.isBinderAlive()) {
      throw new IPCException(5, "the remote binder is not alive");
    }
    Parcel data = Parcel.obtain();
    try {
      // The array goes first and then the mask, so the receiving side must read them in this
      // order.
      data.writeLongArray(ptrs);
      data.writeInt(mask);
      binder.transact(4, data,
          null, IBinder.FLAG_ONEWAY);
    } finally {
      data.recycle();
    }
  }


}
