/*
 * Declares how a Reply is read from a Parcel and written into one.
 */
package com.solmevia.skyranger.core.entity.parser.api;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Reply;

public interface IReplyParser {

    Reply parserReplyFromParcel(Parcel parcel);

    void writeReplyIntoParcel(Reply reply, Parcel parcel, int flag);
}
