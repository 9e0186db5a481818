/*
 * Reads each characteristic straight from the wrapped CameraCharacteristics with no caching, and
 * b0_2 uses it below API level 28.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCharacteristics;

public class a0_2 implements b0_2.a_2 {

    public final CameraCharacteristics a;

    public a0_2(CameraCharacteristics characteristics) {
        this.a = characteristics;
    }

    @Override
    public <T> T a(CameraCharacteristics.Key<T> key) {
        return a.get(key);
    }
}
