/*
 * Serializes a ParameterWrapper as an optional name, the flow flag and an optional block of hash
 * code, timestamp and client service binder. A byte comes before each optional part: 0 means the
 * part follows and 1 means it was left out. The reader leaves skipped fields as obtain() produced
 * them.
 */
package com.solmevia.skyranger.core.entity.parser.def;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.parser.api.IParameterWrapperParser;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;

public class DefaultParameterWrapperParser implements IParameterWrapperParser {

    @Override
    public ParameterWrapper parserParameterWrapperFromParcel(Parcel in) {
        ParameterWrapper parameterWrapper = ParameterWrapper.obtain();
        if (in.readByte() == 0) {
            parameterWrapper.setName(in.readString());
        }
        parameterWrapper.setFlowFlag(in.readByte());
        if (in.readByte() == 0) {
            parameterWrapper.setHashCode(in.readInt());
            parameterWrapper.setTimeStamp(in.readLong());
            parameterWrapper.setClientServiceBinder(in.readStrongBinder());
        }
        return parameterWrapper;
    }

    @Override
    public void writeParameterWrapperIntoParcel(ParameterWrapper parameterWrapper, Parcel dst, int flag) {
        // The name is left out when it equals the class name of the data; for example, data of
        // class java.lang.String named "java.lang.String" writes only byte 1.
        if (parameterWrapper.getData() != null && parameterWrapper.getData().getClass().getName().equals(parameterWrapper.getName())) {
            dst.writeByte((byte) 1);
        } else {
            dst.writeByte((byte) 0);
            dst.writeString(parameterWrapper.getName());
        }
        // The flow flag is narrowed to a byte, so only its low 8 bits are sent.
        dst.writeByte((byte) parameterWrapper.getFlowFlag());
        // The hash code, timestamp and binder travel as one block; with a timestamp of 0 and no
        // binder, the hash code is dropped as well.
        if (parameterWrapper.getTimeStamp() == 0 && parameterWrapper.getClientServiceBinder() == null) {
            dst.writeByte((byte) 1);
        } else {
            dst.writeByte((byte) 0);
            dst.writeInt(parameterWrapper.getHashCode());
            dst.writeLong(parameterWrapper.getTimeStamp());
            dst.writeStrongBinder(parameterWrapper.getClientServiceBinder());
        }
    }
}
