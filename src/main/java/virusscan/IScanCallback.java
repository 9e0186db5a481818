package virusscan;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Progress of a virus scan, reported one-way by the security manager.
 */
public interface IScanCallback extends IInterface {

    void onScanStarted(int total) throws RemoteException;

    void onScanProgress(int index, int total, int result, String packageName, String path) throws RemoteException;

    void onScanError(int code) throws RemoteException;

    void onScanPaused(int code) throws RemoteException;

    void onScanContinue(int code) throws RemoteException;

    void onScanCanceled(int code) throws RemoteException;

    void onScanFinished(boolean success, List<ScanResult> results) throws RemoteException;

    abstract class Stub extends Binder implements IScanCallback {
        private static final String DESCRIPTOR = "virusscan.IScanCallback";
        static final int STARTED = IBinder.FIRST_CALL_TRANSACTION;
        static final int PROGRESS = STARTED + 1;
        static final int ERROR = STARTED + 2;
        static final int PAUSED = STARTED + 3;
        static final int CONTINUE = STARTED + 4;
        static final int CANCELED = STARTED + 5;
        static final int FINISHED = STARTED + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IScanCallback ? (IScanCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < STARTED || code > FINISHED) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case STARTED: onScanStarted(data.readInt()); break;
                case PROGRESS: onScanProgress(data.readInt(), data.readInt(), data.readInt(), data.readString(), data.readString()); break;
                case ERROR: onScanError(data.readInt()); break;
                case PAUSED: onScanPaused(data.readInt()); break;
                case CONTINUE: onScanContinue(data.readInt()); break;
                case CANCELED: onScanCanceled(data.readInt()); break;
                default: onScanFinished(data.readInt() != 0, data.createTypedArrayList(ScanResult.CREATOR)); break;
            }
            return true;
        }

        private static class Proxy implements IScanCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private void send(int code, Parcel data) throws RemoteException {
                try {
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            private void sendInt(int code, int value) throws RemoteException {
                Parcel data = start();
                data.writeInt(value);
                send(code, data);
            }

            @Override
            public void onScanStarted(int total) throws RemoteException {
                sendInt(STARTED, total);
            }

            @Override
            public void onScanProgress(int index, int total, int result, String packageName, String path) throws RemoteException {
                Parcel data = start();
                data.writeInt(index);
                data.writeInt(total);
                data.writeInt(result);
                data.writeString(packageName);
                data.writeString(path);
                send(PROGRESS, data);
            }

            @Override
            public void onScanError(int code) throws RemoteException {
                sendInt(ERROR, code);
            }

            @Override
            public void onScanPaused(int code) throws RemoteException {
                sendInt(PAUSED, code);
            }

            @Override
            public void onScanContinue(int code) throws RemoteException {
                sendInt(CONTINUE, code);
            }

            @Override
            public void onScanCanceled(int code) throws RemoteException {
                sendInt(CANCELED, code);
            }

            @Override
            public void onScanFinished(boolean success, List<ScanResult> results) throws RemoteException {
                Parcel data = start();
                data.writeInt(success ? 1 : 0);
                data.writeTypedList(results);
                send(FINISHED, data);
            }
        }
    }
}
