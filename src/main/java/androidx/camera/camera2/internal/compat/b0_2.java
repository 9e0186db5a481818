/*
 * Caches camera characteristics that are read through a reader chosen once by SDK level: z_2 from
 * API 28, and a0_2 below that. Lookups go through a, which stores non-null values in a map under
 * this object's lock.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class b0_2 {
    public final a_2 b;
    public final Map<CameraCharacteristics.Key<?>, Object> a = new HashMap<>();

    public b0_2(CameraCharacteristics characteristics) {
        if (Build.VERSION.SDK_INT >= 28) {
            b = new z_2(characteristics);
        } else {
            b = new a0_2(characteristics);
        }
    }

    public static b0_2 c(CameraCharacteristics characteristics) {
        return new b0_2(characteristics);
    }

    public <T> T a(CameraCharacteristics.Key<T> key) {
        // Sensor orientation skips both the lock and the map, so every call reads it fresh.
        if (b(key)) {
            return b.a(key);
        }
        synchronized (this) {
            T value = (T) a.get(key);
            if (value != null) {
                return value;
            }

            value = b.a(key);

            // Null is never stored, so a key the camera lacks is read again, under the lock, on
            // every call.
            if (value != null) {
                a.put(key, value);
            }
            return value;
        }
    }

    // Keys matched here are always read directly and never cached.
    public final boolean b(CameraCharacteristics.Key<?> key) {
        if (key.equals(CameraCharacteristics.SENSOR_ORIENTATION)) {
            return true;
        }
        return false;
    }

    public interface a_2 {
        <T> T a(CameraCharacteristics.Key<T> key);
    }
}
