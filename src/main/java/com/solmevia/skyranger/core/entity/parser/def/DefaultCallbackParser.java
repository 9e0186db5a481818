/*
 * Converts a Callback to and from a Parcel as a timestamp long, the method wrapper, the parameter
 * array and a trailing oneway flag byte. The method and parameter parts go through injected
 * parsers. After writing, the parcel's total size is stored on the callback.
 */
package com.solmevia.skyranger.core.entity.parser.def;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.parser.api.ICallbackParser;
import com.solmevia.skyranger.core.entity.parser.api.IMethodWrapperParser;
import com.solmevia.skyranger.core.entity.parser.api.IParameterWrapperParser;

import ma.ParameterWrapperArrays;

public class DefaultCallbackParser implements ICallbackParser {

    private final IMethodWrapperParser methodWrapperParser;
    private final IParameterWrapperParser parameterWrapperParser;

    public DefaultCallbackParser(IMethodWrapperParser methodWrapperParser,
            IParameterWrapperParser parameterWrapperParser) {

        this.methodWrapperParser = methodWrapperParser;
        this.parameterWrapperParser = parameterWrapperParser;
    }

    @Override
    public Callback parserCallbackFromParcel(Parcel in) {
        Callback callback = Callback.obtain();
        callback.setTimeStamp(in.readLong());
        callback.setMethodWrapper(methodWrapperParser.parserMethodWrapperFromParcel(in));
        callback.setParameterWrappers(ParameterWrapperArrays.read(parameterWrapperParser, in));
        // The flag byte is read only while bytes remain, so a parcel that ends after the
        // parameters leaves the oneway setting as obtain() produced it.
        if (in.dataAvail() > 0) {
            byte flags = in.readByte();
            // This reverses the writer, where 0 means oneway and 1 means a two-way callback.
            callback.setOneway(flags == 0);
        }
        return callback;
    }

    @Override
    public void writeCallbackIntoParcel(Callback callback, Parcel dst, int flag) {
        dst.writeLong(callback.getTimeStamp());
        methodWrapperParser.writeMethodWrapperIntoParcel(callback.getMethodWrapper(), dst, flag);
        ParameterWrapperArrays.write(parameterWrapperParser, dst, callback.getParameterWrappers(),
                flag);
        // Always written: in V2 the extras map follows, so the reader cannot tell a missing flag.
        dst.writeByte((byte) (callback.isOneway() ? 0 : 1));
        callback.setDataSize(dst.dataSize());
    }
}
