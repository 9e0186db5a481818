/*
 * Declares how a MethodWrapper is read from a Parcel and written into one, with Parcel write
 * flags.
 */
package com.solmevia.skyranger.core.entity.parser.api;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;

public interface IMethodWrapperParser {

    MethodWrapper parserMethodWrapperFromParcel(Parcel parcel);

    void writeMethodWrapperIntoParcel(MethodWrapper methodWrapper, Parcel parcel, int flag);
}
