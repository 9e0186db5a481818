/*
 * Adds nothing to l0_2 and only passes the device and implParams upward.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraDevice;

public class h0_2 extends l0_2 {
    public h0_2(CameraDevice cameraDevice, Object implParams) {
        super(cameraDevice, implParams);
    }

}
