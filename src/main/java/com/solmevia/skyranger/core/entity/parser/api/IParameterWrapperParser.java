/*
 * Declares how a ParameterWrapper is read from a Parcel and written into one, with Parcel write
 * flags.
 */
package com.solmevia.skyranger.core.entity.parser.api;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;

public interface IParameterWrapperParser {

    ParameterWrapper parserParameterWrapperFromParcel(Parcel parcel);

    void writeParameterWrapperIntoParcel(ParameterWrapper parameterWrapper, Parcel parcel,
            int flag);
}
