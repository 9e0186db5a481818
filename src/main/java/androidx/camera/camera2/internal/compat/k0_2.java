/*
 * Creates a capture session from API 28 by passing the SessionConfiguration held in the config
 * straight to the device, which skips the branches in i0_2.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.SessionConfiguration;

import k1.h_2;

import w.q_2;

public class k0_2 extends i0_2 {

    public k0_2(CameraDevice camera) {
        super(h_2.g(camera), null);
    }

    @Override
    public void a(q_2 sessionConfig) throws CameraAccessExceptionCompat {
        // j() must return a SessionConfiguration, or this cast throws ClassCastException.
        SessionConfiguration sessionConfiguration = (SessionConfiguration) sessionConfig.j();
        h_2.g(sessionConfiguration);
        try {
            a.createCaptureSession(sessionConfiguration);
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }
}
