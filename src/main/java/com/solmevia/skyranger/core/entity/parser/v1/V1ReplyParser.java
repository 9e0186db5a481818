/*
 * Version 1 reply codec: an int 1 tag, the default reply fields, then the result value through
 * ParcelHelper with version argument 1. Parsed replies are tagged with version 1.
 */
package com.solmevia.skyranger.core.entity.parser.v1;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.parser.api.IParameterWrapperParser;
import com.solmevia.skyranger.core.entity.parser.def.DefaultReplyParser;

import ma.ParcelHelper;

public class V1ReplyParser extends DefaultReplyParser {
    public V1ReplyParser(IParameterWrapperParser parameterWrapperParser) {
        super(parameterWrapperParser);
    }

    @Override
    public Reply parserReplyFromParcel(Parcel source) {
        // The result is read only after super has consumed the default fields, matching the write
        // order below.
        return super.parserReplyFromParcel(source).setProtocolVersion(1).
                setResult(ParcelHelper.readValue(this.getClass().getClassLoader(), source, 1));
    }

    @Override
    public void writeReplyIntoParcel(Reply reply, Parcel dest, int flags) {
        // The version int goes first, then the default fields, then the result; the parsing method
        // in this class does not itself read this leading int.
        dest.writeInt(1);
        super.writeReplyIntoParcel(reply, dest, flags);
        ParcelHelper.writeValue(dest, reply.getResult(), 1, flags, true);
    }
}
