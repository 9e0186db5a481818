package android.hardware.sensor;

import android.content.Context;

/**
 * Stand-in off the vendor's phone: the altitude sensor's status is kept in this process.
 */
public class SkySensorManager {
    private static int altitudeStatus;

    public SkySensorManager(Context context) {
    }

    public int getSkyAltitudeSensorStatus() {
        return altitudeStatus;
    }

    public int setSkyAltitudeSensorStatus(int flag) {
        altitudeStatus = flag;
        return 0;
    }

}
