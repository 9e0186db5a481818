/*
 * Adds protocol version 2 to call encoding: writing puts the int 2 before the default call fields
 * and the extra-info map after them; reading parses the default fields, tags the call as version 2
 * and reads the map.
 */
package com.solmevia.skyranger.core.entity.parser.v2;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.entity.parser.api.IMethodWrapperParser;
import com.solmevia.skyranger.core.entity.parser.api.IParameterWrapperParser;
import com.solmevia.skyranger.core.entity.parser.api.IServiceWrapperParser;
import com.solmevia.skyranger.core.entity.parser.def.DefaultCallParser;

public class V2CallParser extends DefaultCallParser {

    public V2CallParser(IServiceWrapperParser serviceWrapperParser,
                        IMethodWrapperParser methodWrapperParser, IParameterWrapperParser parameterWrapperParser) {
        super(serviceWrapperParser, methodWrapperParser, parameterWrapperParser);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Call parserCallFromParcel(Parcel in) {
        // Reading starts at the default fields, so the leading 2 must already be consumed before
        // this method runs.
        Call call = super.parserCallFromParcel(in);
        return call.setProtocolVersion(2).setExtraInfoMap(in.readHashMap(getClass().getClassLoader()));
    }

    @Override
    public void writeCallIntoParcel(Call call, Parcel out, int flag) {
        out.writeInt(2);
        super.writeCallIntoParcel(call, out, flag);
        out.writeMap(call.getExtraInfoMap());
    }

}
