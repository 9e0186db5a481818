/*
 * Creates a capture session from a session configuration on devices below API 28, choosing
 * reprocessable, constrained high-speed or regular creation.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.params.InputConfiguration;
import android.os.Handler;

import java.util.List;

import k1.h_2;

import w.q_2;

public class i0_2 extends h0_2 {

    public i0_2(CameraDevice camera, Object implParams) {
        super(camera, implParams);
    }

    public static i0_2 e(CameraDevice cameraDevice, Handler compatHandler) {
        // The handler is stored as an l0_2.a_2 so that a can read it back later.
        return new i0_2(cameraDevice, new l0_2.a_2(compatHandler));
    }

    @Override
    public void a(q_2 sessionConfig) throws CameraAccessExceptionCompat {
        l0_2.c(this.a, sessionConfig);
        g_2.c_2 stateCallback = new g_2.c_2(sessionConfig.a(), sessionConfig.e());
        List<w.b_2> outConfigs = sessionConfig.c();
        // This cast needs implParams to be an l0_2.a_2, as e supplies. k0_2 passes null but
        // overrides a, so it never reaches this line.
        Handler handler = h_2.g((l0_2.a_2) b).a;
        w.a_2 inputCfg = sessionConfig.b();
        try {
            // An input configuration takes priority, and d() equal to 1 selects high-speed
            // creation only when there is no input configuration.
            if (inputCfg != null) {
                InputConfiguration inputConfiguration = (InputConfiguration) inputCfg.a();
                h_2.g(inputConfiguration);
                this.a.createReprocessableCaptureSessionByConfigurations(inputConfiguration, q_2.h(outConfigs), stateCallback, handler);
            } else if (sessionConfig.d() == 1) {
                this.a.createConstrainedHighSpeedCaptureSession(l0_2.d(outConfigs), stateCallback, handler);
            } else {
                this.a.createCaptureSessionByOutputConfigurations(q_2.h(outConfigs), stateCallback, handler);
            }
        } catch (CameraAccessException e) {
            throw CameraAccessExceptionCompat.toCameraAccessExceptionCompat(e);
        }
    }
}
