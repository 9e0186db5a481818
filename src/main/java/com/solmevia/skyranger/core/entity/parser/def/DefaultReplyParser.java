/*
 * Serializes a Reply as an optional IPCException, an optional array of flow parameter wrappers and
 * the invocation time. A presence byte comes before each optional part, 0 for present and 1 for
 * absent. The parameter array goes through the injected parameter parser.
 */
package com.solmevia.skyranger.core.entity.parser.def;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.parser.api.IParameterWrapperParser;
import com.solmevia.skyranger.core.entity.parser.api.IReplyParser;
import com.solmevia.skyranger.exception.IPCException;

import ma.ParameterWrapperArrays;

public class DefaultReplyParser implements IReplyParser {

    protected final IParameterWrapperParser parameterWrapperParser;

    public DefaultReplyParser(IParameterWrapperParser parameterWrapperParser) {
        this.parameterWrapperParser = parameterWrapperParser;
    }

    @Override
    public Reply parserReplyFromParcel(Parcel in) {
        Reply reply = Reply.obtain();
        if (in.readByte() == 0) {
            // The parcelable is loaded with this class's class loader, so the concrete exception
            // class must be visible to it.
            reply.setIPCException((IPCException) in.readParcelable(getClass().getClassLoader()));
        }
        if (in.readByte() == 0) {
            reply.setFlowParameterWrappers(ParameterWrapperArrays.read(parameterWrapperParser, in));
        }
        reply.setInvokeTime(in.readInt());
        return reply;
    }

    @Override
    public void writeReplyIntoParcel(Reply reply, Parcel dst, int flag) {
        if (reply.getIPCException() != null) {
            dst.writeByte((byte) 0);
            dst.writeParcelable(reply.getIPCException(), flag);
        } else {
            dst.writeByte((byte) 1);
        }
        if (reply.getFlowParameterWrappers() != null) {
            dst.writeByte((byte) 0);
            ParameterWrapperArrays.write(parameterWrapperParser, dst, reply.getFlowParameterWrappers(), flag);
        } else {
            dst.writeByte((byte) 1);
        }
        // The invoke time is narrowed to an int, so only its low 32 bits are sent, and the reader
        // gets back that int value.
        dst.writeInt((int) reply.getInvokeTime());
    }
}
