/*
 * Declares how a Callback is read from a Parcel and written into one, with Parcel write flags.
 */
package com.solmevia.skyranger.core.entity.parser.api;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Callback;

public interface ICallbackParser {

    Callback parserCallbackFromParcel(Parcel parcel);

    void writeCallbackIntoParcel(Callback callback, Parcel parcel, int flag);
}
