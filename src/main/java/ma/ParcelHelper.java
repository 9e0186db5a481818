package ma;

import android.os.Parcel;

import java.lang.reflect.Array;

/**
 * Writes the value of a parameter or result. Version 0 is Parcel.writeValue alone; version 1 and
 * later put a tag first so that an array of objects comes back with its own component type (for
 * example a Parcelable subclass array) instead of Object[].
 */
public final class ParcelHelper {

    private static final int TAG_VALUE = 0;
    private static final int TAG_TYPED_ARRAY = 1;

    private ParcelHelper() {
    }

    public static Object readValue(ClassLoader loader, Parcel in, int version) {
        if (version < 1) {
            return in.readValue(loader);
        }
        if (in.readInt() != TAG_TYPED_ARRAY) {
            return in.readValue(loader);
        }
        String componentName = in.readString();
        Object[] values = in.readArray(loader);
        try {
            Class<?> componentType = Class.forName(componentName, false, loader);
            Object typed = Array.newInstance(componentType, values.length);
            System.arraycopy(values, 0, typed, 0, values.length);
            return typed;
        } catch (ClassNotFoundException e) {
            return values;
        }
    }

    /**
     * @param keepArrayType whether an object array keeps its component type (version 1 and later)
     */
    public static void writeValue(Parcel dest, Object value, int version, int flags, boolean keepArrayType) {
        if (version < 1) {
            dest.writeValue(value);
            return;
        }
        if (keepArrayType && value instanceof Object[] && !(value instanceof String[])) {
            dest.writeInt(TAG_TYPED_ARRAY);
            dest.writeString(value.getClass().getComponentType().getName());
            dest.writeArray((Object[]) value);
        } else {
            dest.writeInt(TAG_VALUE);
            dest.writeValue(value);
        }
    }
}
