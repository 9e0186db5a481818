package android.hardware.sensor;

import android.content.Context;

/**
 * The constructor and both methods always throw RuntimeException; the class only lets callers
 * compile against it.
 */
public class SkySensorManager {
    public SkySensorManager(Context context) {
        throw new RuntimeException("Stub!");
    }

    public int getSkyAltitudeSensorStatus() {
        throw new RuntimeException("Stub!");
    }

    public int setSkyAltitudeSensorStatus(int flag) {
        throw new RuntimeException("Stub!");
    }

}
