package callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the security manager whether the user agreed to its privacy terms (one-way calls).
 */
public interface IPrivacyCallback extends IInterface {

    void onAgree() throws RemoteException;

    void onDisagree() throws RemoteException;

    abstract class Stub extends Binder implements IPrivacyCallback {
        private static final String DESCRIPTOR = "callback.IPrivacyCallback";
        static final int TRANSACTION_onAgree = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onDisagree = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrivacyCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IPrivacyCallback ? (IPrivacyCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onAgree || code == TRANSACTION_onDisagree) {
                data.enforceInterface(DESCRIPTOR);
                if (code == TRANSACTION_onAgree) {
                    onAgree();
                } else {
                    onDisagree();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPrivacyCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAgree() throws RemoteException {
                send(TRANSACTION_onAgree);
            }

            @Override
            public void onDisagree() throws RemoteException {
                send(TRANSACTION_onDisagree);
            }

            private void send(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
