package android.security.solmevia.unifydeviceid;

import android.content.Context;

/**
 * Off the vendor's phone getImpl() gives the stand-in (stubs/).
 */
public abstract class UnifyDeviceIdStub {
    /**
     * Constructs a new instance of UnifyDeviceIdStub.
     */
    public UnifyDeviceIdStub() {
    }

    public static UnifyDeviceIdStub getImpl() {
        return UnifyDeviceIdStandIn.INSTANCE;
    }

    public abstract String getOaid(Context context);

    public abstract String getVaid(Context context);

    public abstract String getAaid(Context context);

    public abstract String getUdid(Context context);

    public abstract boolean isSupported();
}
