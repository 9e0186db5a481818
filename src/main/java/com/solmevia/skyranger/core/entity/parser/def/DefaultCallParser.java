/*
 * Converts a Call to and from a Parcel by passing each part to an injected parser: the service
 * wrapper, then the method wrapper, then the parameter array. Reading and writing use the same
 * three-step order. A parcel written here can be read back only by parsers that take their fields
 * in that exact order. After writing, the size of the parcel is stored on the call.
 */
package com.solmevia.skyranger.core.entity.parser.def;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.entity.parser.api.ICallParser;
import com.solmevia.skyranger.core.entity.parser.api.IMethodWrapperParser;
import com.solmevia.skyranger.core.entity.parser.api.IParameterWrapperParser;
import com.solmevia.skyranger.core.entity.parser.api.IServiceWrapperParser;

import ma.ParameterWrapperArrays;

public class DefaultCallParser implements ICallParser {

    private final IServiceWrapperParser serviceWrapperParser;
    private final IMethodWrapperParser methodWrapperParser;
    private final IParameterWrapperParser parameterWrapperParser;

    public DefaultCallParser(IServiceWrapperParser serviceWrapperParser,
            IMethodWrapperParser methodWrapperParser, IParameterWrapperParser parameterWrapperParser) {

        this.serviceWrapperParser = serviceWrapperParser;
        this.methodWrapperParser = methodWrapperParser;
        this.parameterWrapperParser = parameterWrapperParser;
    }

    @Override
    public Call parserCallFromParcel(Parcel in) {
        // Fields are read in the order they were written, so swapping any two of these calls would
        // make each parser read another part's bytes.
        Call call = Call.obtain();
        call.setServiceWrapper(serviceWrapperParser.parserServiceWrapperFromParcel(in));
        call.setMethodWrapper(methodWrapperParser.parserMethodWrapperFromParcel(in));
        call.setParameterWrappers(ParameterWrapperArrays.read(parameterWrapperParser, in));
        return call;
    }

    @Override
    public void writeCallIntoParcel(Call call, Parcel dst, int flag) {
        serviceWrapperParser.writeServiceWrapperIntoParcel(call.getServiceWrapper(), dst, flag);
        methodWrapperParser.writeMethodWrapperIntoParcel(call.getMethodWrapper(), dst, flag);
        ParameterWrapperArrays.write(parameterWrapperParser, dst, call.getParameterWrappers(), flag);
        // dataSize covers the whole parcel, so any bytes written before the call are counted in
        // the size stored here.
        call.setDataSize(dst.dataSize());
    }
}
