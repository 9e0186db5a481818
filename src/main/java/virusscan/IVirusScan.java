package virusscan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * The security manager's virus scan binder (pool code 3): scans APK files and reports through the
 * callback.
 */
public interface IVirusScan extends IInterface {

    void scan(int threadCount, List<String> apkPaths, IScanCallback callback, long timeout) throws RemoteException;

    abstract class Stub extends Binder implements IVirusScan {
        private static final String DESCRIPTOR = "virusscan.IVirusScan";
        static final int TRANSACTION_scan = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVirusScan asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVirusScan ? (IVirusScan) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_scan) {
                data.enforceInterface(DESCRIPTOR);
                scan(data.readInt(), data.createStringArrayList(),
                        IScanCallback.Stub.asInterface(data.readStrongBinder()), data.readLong());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVirusScan {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void scan(int threadCount, List<String> apkPaths, IScanCallback callback, long timeout) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(threadCount);
                    data.writeStringList(apkPaths);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeLong(timeout);
                    mRemote.transact(TRANSACTION_scan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
