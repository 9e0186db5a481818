/*
 * Version 0 reply codec: the default reply fields, then the result value through ParcelHelper with
 * version argument 0. Parsed replies are tagged version 0, and no version int is written.
 */
package com.solmevia.skyranger.core.entity.parser.v0;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.parser.api.IParameterWrapperParser;
import com.solmevia.skyranger.core.entity.parser.def.DefaultReplyParser;

import ma.ParcelHelper;

public class V0ReplyParser extends DefaultReplyParser {
    public V0ReplyParser(IParameterWrapperParser parameterWrapperParser) {
        super(parameterWrapperParser);
    }

    @Override
    public Reply parserReplyFromParcel(Parcel source) {
        // setResult is applied after super returns, so the result is read only after the default
        // fields, in the same order the writer emits them.
        return super.parserReplyFromParcel(source).setProtocolVersion(0).
                setResult(ParcelHelper.readValue(this.getClass().getClassLoader(), source, 0));
    }

    @Override
    public void writeReplyIntoParcel(Reply reply, Parcel dest, int flags) {
        super.writeReplyIntoParcel(reply, dest, flags);
        ParcelHelper.writeValue(dest, reply.getResult(), 0, flags, true);
    }
}
