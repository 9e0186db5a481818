package ma;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.parser.api.IParameterWrapperParser;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;

/**
 * Reads and writes a ParameterWrapper array: its length (-1 for null), then each wrapper.
 */
public final class ParameterWrapperArrays {

    private ParameterWrapperArrays() {
    }

    public static ParameterWrapper[] read(IParameterWrapperParser parser, Parcel in) {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        ParameterWrapper[] wrappers = new ParameterWrapper[length];
        for (int i = 0; i < length; i++) {
            wrappers[i] = parser.parserParameterWrapperFromParcel(in);
        }
        return wrappers;
    }

    public static void write(IParameterWrapperParser parser, Parcel dst, ParameterWrapper[] wrappers, int flag) {
        if (wrappers == null) {
            dst.writeInt(-1);
            return;
        }
        dst.writeInt(wrappers.length);
        for (ParameterWrapper wrapper : wrappers) {
            parser.writeParameterWrapperIntoParcel(wrapper, dst, flag);
        }
    }
}
