/*
 * Declares how a Call is read from a Parcel and written into one.
 */
package com.solmevia.skyranger.core.entity.parser.api;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Call;

public interface ICallParser {

    Call parserCallFromParcel(Parcel parcel);

    void writeCallIntoParcel(Call call, Parcel parcel, int flag);
}
