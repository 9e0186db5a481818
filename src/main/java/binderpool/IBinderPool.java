package binderpool;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The security manager's binder pool: queryBinder hands out one of its binders by code
 * (2 privacy, 3 virus scan).
 */
public interface IBinderPool extends IInterface {

    IBinder queryBinder(int code) throws RemoteException;

    abstract class Stub extends Binder implements IBinderPool {
        private static final String DESCRIPTOR = "binderpool.IBinderPool";
        static final int TRANSACTION_queryBinder = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBinderPool asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBinderPool ? (IBinderPool) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_queryBinder) {
                data.enforceInterface(DESCRIPTOR);
                IBinder result = queryBinder(data.readInt());
                reply.writeNoException();
                reply.writeStrongBinder(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IBinderPool {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder queryBinder(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    mRemote.transact(TRANSACTION_queryBinder, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
