package util;

import android.os.Parcel;

import ma.ParcelHelper;

/**
 * The result of a reply: a flag byte (1 for none, as for void methods), then the value in the
 * format of ParcelHelper.
 */
public final class ResultParcelHelper {

    private ResultParcelHelper() {
    }

    public static Object readResult(ClassLoader loader, Parcel in, int version) {
        if (in.readByte() == 1) {
            return null;
        }
        return ParcelHelper.readValue(loader, in, version);
    }

    public static void writeResult(Parcel out, Object result, int version, int flags, boolean keepArrayType) {
        if (result == null) {
            out.writeByte((byte) 1);
            return;
        }
        out.writeByte((byte) 0);
        ParcelHelper.writeValue(out, result, version, flags, keepArrayType);
    }
}
