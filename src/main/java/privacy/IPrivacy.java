package privacy;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import callback.IPrivacyCallback;

/**
 * The security manager's privacy binder (pool code 2): whether its privacy terms are agreed, and
 * callbacks told when the user answers.
 */
public interface IPrivacy extends IInterface {

    boolean isPrivacyAgreed() throws RemoteException;

    void registerCallback(IPrivacyCallback callback) throws RemoteException;

    void unregisterCallback(IPrivacyCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPrivacy {
        private static final String DESCRIPTOR = "privacy.IPrivacy";
        static final int TRANSACTION_isPrivacyAgreed = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrivacy asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPrivacy ? (IPrivacy) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_isPrivacyAgreed:
                    data.enforceInterface(DESCRIPTOR);
                    boolean agreed = isPrivacyAgreed();
                    reply.writeNoException();
                    reply.writeInt(agreed ? 1 : 0);
                    return true;
                case TRANSACTION_registerCallback:
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    IPrivacyCallback callback = IPrivacyCallback.Stub.asInterface(data.readStrongBinder());
                    if (code == TRANSACTION_registerCallback) {
                        registerCallback(callback);
                    } else {
                        unregisterCallback(callback);
                    }
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPrivacy {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean isPrivacyAgreed() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isPrivacyAgreed, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IPrivacyCallback callback) throws RemoteException {
                send(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(IPrivacyCallback callback) throws RemoteException {
                send(TRANSACTION_unregisterCallback, callback);
            }

            private void send(int code, IPrivacyCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
