/*
 * Turns a session configuration into a capture session through a creator that is picked once by
 * SDK level. The nested b_2 moves camera state callbacks onto an executor.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraDevice;
import android.os.Build;
import android.os.Handler;

import java.util.concurrent.Executor;

import w.q_2;

public final class c0_2 {

    // Forwards each state callback to the wrapped callback on the executor.
    public static final class b_2 extends CameraDevice.StateCallback {
        public final CameraDevice.StateCallback a;
        public final Executor b;

        public b_2(Executor executor, CameraDevice.StateCallback callback) {
            this.b = executor;
            this.a = callback;
        }

        private void e(CameraDevice device) {
            a.onClosed(device);
        }

        private void f(CameraDevice device) {
            a.onDisconnected(device);
        }

        private void g(CameraDevice device, int error) {
            a.onError(device, error);
        }

        private void h(CameraDevice device) {
            a.onOpened(device);
        }

        @Override
        public void onClosed(CameraDevice device) {
            // execute returns at once, and the wrapped callback runs on whatever thread the
            // executor picks. Events such as onOpened and onClosed stay in order only if the
            // executor keeps submission order.
            b.execute(() -> e(device));
        }

        @Override
        public void onDisconnected(CameraDevice device) {
            b.execute(() -> f(device));
        }

        @Override
        public void onError(CameraDevice device, int error) {
            b.execute(() -> g(device, error));
        }

        @Override
        public void onOpened(CameraDevice device) {
            b.execute(() -> h(device));
        }
    }

    public interface a_2 {
        void a(q_2 sessionConfig) throws CameraAccessExceptionCompat;
    }

    public final a_2 a;

    public c0_2(CameraDevice cameraDevice, Handler handler) {
        // From API 28, k0_2 is built from the device alone and the handler is dropped. Below that,
        // i0_2.e keeps the handler for session callbacks.
        if (Build.VERSION.SDK_INT >= 28) {
            a = new k0_2(cameraDevice);
        } else {
            a = i0_2.e(cameraDevice, handler);
        }
    }

    public static c0_2 b(CameraDevice cameraDevice, Handler handler) {
        return new c0_2(cameraDevice, handler);
    }

    public void a(q_2 sessionConfig) throws CameraAccessExceptionCompat {
        a.a(sessionConfig);
    }

}
