package android.security.solmevia.unifydeviceid;

import android.content.Context;

/**
 * The public constructor and getImpl() both throw RuntimeException as written.
 */
public abstract class UnifyDeviceIdStub {
    /**
     * Constructs a new instance of UnifyDeviceIdStub.
     */
    public UnifyDeviceIdStub() {
        throw new RuntimeException("Stub!");
    }

    public static UnifyDeviceIdStub getImpl() {
        throw new RuntimeException("Stub!");
    }

    public abstract String getOaid(Context context);

    public abstract String getVaid(Context context);

    public abstract String getAaid(Context context);

    public abstract String getUdid(Context context);

    public abstract boolean isSupported();
}
