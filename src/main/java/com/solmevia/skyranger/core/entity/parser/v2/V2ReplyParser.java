/*
 * Adds protocol version 2 to reply encoding: the int 2, the default reply fields, the result
 * written through ResultParcelHelper with version 2, then the extra-info map. Reading mirrors this
 * order after the version int.
 */
package com.solmevia.skyranger.core.entity.parser.v2;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.parser.api.IParameterWrapperParser;
import com.solmevia.skyranger.core.entity.parser.def.DefaultReplyParser;

import util.ResultParcelHelper;

public class V2ReplyParser extends DefaultReplyParser {

    public V2ReplyParser(IParameterWrapperParser parameterWrapperParser) {
        super(parameterWrapperParser);
    }

    @Override
    public Reply parserReplyFromParcel(Parcel in) {
        Reply reply = super.parserReplyFromParcel(in);
        return reply.setProtocolVersion(2).setResult(ResultParcelHelper.readResult(getClass().getClassLoader(), in,
                2)).setExtraInfoMap(in.readHashMap(getClass().getClassLoader()));
    }

    @Override
    public void writeReplyIntoParcel(Reply reply, Parcel out, int flag) {
        out.writeInt(2);
        super.writeReplyIntoParcel(reply, out, flag);
        // The result must sit between the default fields and the map, matching the read order in
        // parserReplyFromParcel.
        ResultParcelHelper.writeResult(out, reply.getResult(), 2, flag, true);
        out.writeMap(reply.getExtraInfoMap());
    }

}
