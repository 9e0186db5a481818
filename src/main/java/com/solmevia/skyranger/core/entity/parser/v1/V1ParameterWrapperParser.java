/*
 * Version 1 parameter codec: the default wrapper fields come first, then the data value through
 * ParcelHelper with a version argument of 1. Read and write must keep this same order.
 */
package com.solmevia.skyranger.core.entity.parser.v1;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.parser.def.DefaultParameterWrapperParser;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;

import ma.ParcelHelper;

public class V1ParameterWrapperParser extends DefaultParameterWrapperParser {

    @Override
    public ParameterWrapper parserParameterWrapperFromParcel(Parcel source) {
        ParameterWrapper parameterWrapper = super.parserParameterWrapperFromParcel(source);
        final Object data = ParcelHelper.readValue(this.getClass().getClassLoader(), source, 1);
        parameterWrapper.setData(data);
        // If the sender left the name null, the runtime class name of the data is used instead; a
        // String payload gives java.lang.String. Null data leaves the name null.
        if (parameterWrapper.getData() != null && parameterWrapper.getName() == null) {
            parameterWrapper.setName(parameterWrapper.getData().getClass().getName());
        }
        return parameterWrapper;
    }

    @Override
    public void writeParameterWrapperIntoParcel(ParameterWrapper parameterWrapper, Parcel dest, int flags) {
        super.writeParameterWrapperIntoParcel(parameterWrapper, dest, flags);
        ParcelHelper.writeValue(dest, parameterWrapper.getData(), 1, flags, true);
    }
}
