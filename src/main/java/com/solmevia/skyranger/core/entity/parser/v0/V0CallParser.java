/*
 * Version 0 call codec that reuses the default call layout. Each parsed Call is tagged with
 * protocol version 0, and writing puts an int 0 ahead of the default body.
 */
package com.solmevia.skyranger.core.entity.parser.v0;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.entity.parser.api.IMethodWrapperParser;
import com.solmevia.skyranger.core.entity.parser.api.IParameterWrapperParser;
import com.solmevia.skyranger.core.entity.parser.api.IServiceWrapperParser;
import com.solmevia.skyranger.core.entity.parser.def.DefaultCallParser;

public class V0CallParser extends DefaultCallParser {
    public V0CallParser(IServiceWrapperParser serviceWrapperParser, IMethodWrapperParser methodWrapperParser, IParameterWrapperParser parameterWrapperParser) {
        super(serviceWrapperParser, methodWrapperParser, parameterWrapperParser);
    }

    @Override
    public Call parserCallFromParcel(Parcel source) {
        return super.parserCallFromParcel(source).setProtocolVersion(0);
    }

    @Override
    public void writeCallIntoParcel(Call call, Parcel dest, int flags) {
        // The int is written before the superclass output, so it is the first value of the call's
        // data; parserCallFromParcel in this class reads no such int and starts directly with the
        // default layout.
        dest.writeInt(0);
        super.writeCallIntoParcel(call, dest, flags);
    }
}
