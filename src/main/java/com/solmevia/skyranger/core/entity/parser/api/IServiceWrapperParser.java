/*
 * Declares how a ServiceWrapper is read from a Parcel and written into one, with Parcel write
 * flags.
 */
package com.solmevia.skyranger.core.entity.parser.api;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;

public interface IServiceWrapperParser {

    ServiceWrapper parserServiceWrapperFromParcel(Parcel parcel);

    void writeServiceWrapperIntoParcel(ServiceWrapper serviceWrapper, Parcel parcel, int flag);
}
