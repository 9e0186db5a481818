package ipc;

import android.os.IInterface;
import android.os.RemoteException;

import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.Reply;

/**
 * The binder a client hands out with its callbacks: the serving side runs a callback through
 * invoke and releases ids it no longer holds through recycle.
 */
public interface ClientService extends IInterface {

    Reply invoke(Callback callback) throws RemoteException;

    void recycle(int mask, long[] ids) throws RemoteException;
}
