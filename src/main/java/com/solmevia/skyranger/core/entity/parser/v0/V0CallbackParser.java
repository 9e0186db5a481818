/*
 * Version 0 callback codec on the default callback layout: parsed callbacks are tagged with
 * protocol version 0, and writing adds nothing, so no version int is emitted.
 */
package com.solmevia.skyranger.core.entity.parser.v0;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.parser.api.IMethodWrapperParser;
import com.solmevia.skyranger.core.entity.parser.api.IParameterWrapperParser;
import com.solmevia.skyranger.core.entity.parser.def.DefaultCallbackParser;

public class V0CallbackParser extends DefaultCallbackParser {

    public V0CallbackParser(IMethodWrapperParser methodWrapperParser, IParameterWrapperParser parameterWrapperParser) {
        super(methodWrapperParser, parameterWrapperParser);
    }

    @Override
    public Callback parserCallbackFromParcel(Parcel source) {
        return super.parserCallbackFromParcel(source).setProtocolVersion(0);
    }

    @Override
    public void writeCallbackIntoParcel(Callback callback, Parcel dest, int flags) {
        // Plain delegation, so the written bytes are exactly the default callback layout.
        super.writeCallbackIntoParcel(callback, dest, flags);
    }
}
