package callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The callback binder IBackupManagerProxy passes to the privproxy service with a backup or
 * restore; the app passes none, so it declares no calls.
 */
public interface BackupCallback extends IInterface {

    abstract class BackupCallbackStub extends Binder implements BackupCallback {
        private static final String DESCRIPTOR = "callback.BackupCallback";

        public BackupCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BackupCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof BackupCallback ? (BackupCallback) local : () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
