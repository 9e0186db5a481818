/*
 * Adds protocol version 2 to callback encoding: the int 2 and the caller process name come before
 * the default callback fields, and the extra-info map follows them; reading mirrors this order
 * without the version int.
 */
package com.solmevia.skyranger.core.entity.parser.v2;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.parser.api.IMethodWrapperParser;
import com.solmevia.skyranger.core.entity.parser.api.IParameterWrapperParser;
import com.solmevia.skyranger.core.entity.parser.def.DefaultCallbackParser;

public class V2CallbackParser extends DefaultCallbackParser {

    public V2CallbackParser(IMethodWrapperParser methodWrapperParser, IParameterWrapperParser parameterWrapperParser) {
        super(methodWrapperParser, parameterWrapperParser);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Callback parserCallbackFromParcel(Parcel in) {
        // The process name sits before the default fields, so it must be read first; reading it
        // later would shift every following value.
        String processName = in.readString();
        Callback callback = super.parserCallbackFromParcel(in);
        return callback.setCallerProcessName(processName).setProtocolVersion(2).setExtraInfoMap(in.readHashMap(getClass().getClassLoader()));
    }

    @Override
    public void writeCallbackIntoParcel(Callback callback, Parcel out, int flag) {
        out.writeInt(2);
        out.writeString(callback.getCallerProcessName());
        super.writeCallbackIntoParcel(callback, out, flag);
        out.writeMap(callback.getExtraInfoMap());
    }

}
