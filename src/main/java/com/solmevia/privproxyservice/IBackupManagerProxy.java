/*
 * Carries backup and restore requests across a Binder connection: each request passes an integer
 * id, an optional file descriptor, a list of names for backup, and a callback binder. Callers get
 * an implementation through Stub.asInterface, which returns the local object in the same process
 * or wraps a remote binder in Proxy. Proxy packs the arguments into a Parcel, and Stub.onTransact
 * unpacks them in the same order before calling the implementation. Default ignores both calls,
 * and one process-wide fallback can be registered for transactions that return false.
 */
package com.solmevia.privproxyservice;

import callback.BackupCallback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

public interface IBackupManagerProxy extends IInterface {
  /**
   * Both methods block until the remote side replies, since Proxy transacts with flags 0 and then
   * reads the reply for a reported exception.
   */
  void backupExt(int id, ParcelFileDescriptor fd, String[] names, BackupCallback callback) throws RemoteException;
  
  void restoreExt(int id, ParcelFileDescriptor fd, BackupCallback callback) throws RemoteException;
  
  /**
   * Ignores every call; asBinder returns null because no binder backs this object.
   */
  class Default implements IBackupManagerProxy {
    public void backupExt(int id, ParcelFileDescriptor fd, String[] names, BackupCallback callback) {}
    
    public void restoreExt(int id, ParcelFileDescriptor fd, BackupCallback callback) {}
    
    public IBinder asBinder() {
      return null;
    }
  }
  
  /**
   * Server side: a Binder that dispatches incoming transactions to the abstract methods a subclass
   * implements.
   */
  abstract class Stub extends Binder implements IBackupManagerProxy {
    /**
     * Descriptor written as the interface token by Proxy and checked by enforceInterface in
     * onTransact; the literal copies elsewhere in this file must stay identical to it.
     */
    private static final String DESCRIPTOR = "com.solmevia.privproxyservice.IBackupManagerProxy";
    
    /**
     * onTransact compares against the literals 1 and 2, and Proxy sends the same literals, so
     * these constants and those literals must agree.
     */
    static final int TRANSACTION_backupExt = 1;
    
    static final int TRANSACTION_restoreExt = 2;
    
    /**
     * Registers this object under the descriptor so that queryLocalInterface in asInterface finds
     * it when the caller is in the same process.
     */
    public Stub() {
      attachInterface(this, "com.solmevia.privproxyservice.IBackupManagerProxy");
    }
    
    /**
     * Returns null for a null binder, the local implementation itself when the binder belongs to
     * this process (no parceling), and otherwise a new Proxy around the remote binder.
     */
    public static IBackupManagerProxy asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("com.solmevia.privproxyservice.IBackupManagerProxy");
      if (iInterface != null && iInterface instanceof IBackupManagerProxy)
        return (IBackupManagerProxy)iInterface; 
      return new Proxy(binder);
    }
    
    public static IBackupManagerProxy getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * The fallback can be set once: a call made after a non-null one throws IllegalStateException,
     * while passing null returns false and leaves it unset, so a later call may still set it.
     */
    public static boolean setDefaultImpl(IBackupManagerProxy impl) {
      if (Proxy.sDefaultImpl != null)
        throw new IllegalStateException("setDefaultImpl() called twice"); 
      if (impl != null) {
        Proxy.sDefaultImpl = impl;
        return true;
      } 
      return false;
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    /**
     * Reads arguments in exactly the order Proxy writes them: interface token, id, a presence int
     * (non-zero means a file descriptor follows), then the string array for backup only, then the
     * callback binder. IBinder's interface query code is answered with the descriptor, and any
     * other unknown code goes to Binder's default handling.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code != 1) {
        if (code != 2) {
          if (code != 1598968902)
            return super.onTransact(code, data, reply, flags); 
          reply.writeString("com.solmevia.privproxyservice.IBackupManagerProxy");
          return true;
        } 
        data.enforceInterface("com.solmevia.privproxyservice.IBackupManagerProxy");
        int id = data.readInt();
        ParcelFileDescriptor fd;
        if (data.readInt() != 0) {
          fd = ParcelFileDescriptor.CREATOR.createFromParcel(data);
        } else {
          fd = null;
        } 
        BackupCallback callback = BackupCallback.BackupCallbackStub.asInterface(data.readStrongBinder());
        restoreExt(id, fd, callback);
        // Marks success so that readException on the Proxy side returns normally.
        reply.writeNoException();
        return true;
      } 
      data.enforceInterface("com.solmevia.privproxyservice.IBackupManagerProxy");
      int id = data.readInt();
      ParcelFileDescriptor fd;
      if (data.readInt() != 0) {
        fd = ParcelFileDescriptor.CREATOR.createFromParcel(data);
      } else {
        fd = null;
      } 
      String[] names = data.createStringArray();
      BackupCallback callback = BackupCallback.BackupCallbackStub.asInterface(data.readStrongBinder());
      backupExt(id, fd, names, callback);
      reply.writeNoException();
      return true;
    }
    
    public static class Proxy implements IBackupManagerProxy {
      /**
       * Process-wide fallback used when transact returns false; every Proxy shares it, and it is
       * set only through Stub.setDefaultImpl.
       */
      public static IBackupManagerProxy sDefaultImpl;
      
      private IBinder mRemote;
      
      public Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      /**
       * Writes the presence int 1 before a non-null descriptor and 0 for null, so onTransact knows
       * whether to read one; a null callback is sent as a null binder. If transact returns false
       * and a fallback is registered, the call goes to the fallback instead of the reply being
       * read; otherwise readException rethrows any exception the remote side reported. Both
       * parcels are recycled in finally on every path.
       */
      public void backupExt(int id, ParcelFileDescriptor fd, String[] names, BackupCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solmevia.privproxyservice.IBackupManagerProxy");
          data.writeInt(id);
          if (fd != null) {
            data.writeInt(1);
            fd.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          data.writeStringArray(names);
          IBinder binder;
          if (callback != null) {
            binder = callback.asBinder();
          } else {
            binder = null;
          } 
          data.writeStrongBinder(binder);
          IBinder iBinder = this.mRemote;
          boolean transacted = iBinder.transact(1, data, reply, 0);
          if (!transacted && IBackupManagerProxy.Stub.getDefaultImpl() != null) {
            IBackupManagerProxy.Stub.getDefaultImpl().backupExt(id, fd, names, callback);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public String getInterfaceDescriptor() {
        return "com.solmevia.privproxyservice.IBackupManagerProxy";
      }
      
      /**
       * Same layout as backupExt without the names array, sent with code 2 so that onTransact
       * routes it to restoreExt.
       */
      public void restoreExt(int id, ParcelFileDescriptor fd, BackupCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("com.solmevia.privproxyservice.IBackupManagerProxy");
          data.writeInt(id);
          if (fd != null) {
            data.writeInt(1);
            fd.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          } 
          IBinder binder;
          if (callback != null) {
            binder = callback.asBinder();
          } else {
            binder = null;
          } 
          data.writeStrongBinder(binder);
          IBinder iBinder = this.mRemote;
          boolean transacted = iBinder.transact(2, data, reply, 0);
          if (!transacted && IBackupManagerProxy.Stub.getDefaultImpl() != null) {
            IBackupManagerProxy.Stub.getDefaultImpl().restoreExt(id, fd, callback);
            return;
          } 
          reply.readException();
          return;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
  }
}
