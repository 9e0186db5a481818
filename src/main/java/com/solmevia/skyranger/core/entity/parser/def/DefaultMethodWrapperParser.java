/*
 * Serializes a MethodWrapper as its name, then a byte that selects either a return-type string or
 * void, then a sync byte, then an int that carries the oneway state.
 */
package com.solmevia.skyranger.core.entity.parser.def;

import android.os.Parcel;
import android.os.Process;

import com.solmevia.skyranger.core.entity.parser.api.IMethodWrapperParser;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;

public class DefaultMethodWrapperParser implements IMethodWrapperParser {

    @Override
    public MethodWrapper parserMethodWrapperFromParcel(Parcel in) {
        MethodWrapper methodWrapper = MethodWrapper.obtain();
        methodWrapper.setName(in.readString());
        byte flags = in.readByte();
        // A 0 means a return-type string follows; any other value marks the method void, and no
        // string is read.
        if (flags == 0) {
            methodWrapper.setReturnType(in.readString());
        } else {
            methodWrapper.setVoid(true);
        }
        methodWrapper.setSync(in.readByte() == 1);
        methodWrapper.setPid(in.readInt());
        // The writer sends its own process id for oneway methods and 0 otherwise, so a positive
        // pid is what marks the method oneway here.
        if (methodWrapper.getPid() > 0) {
            methodWrapper.setOneway(true);
        }
        return methodWrapper;
    }

    @Override
    public void writeMethodWrapperIntoParcel(MethodWrapper methodWrapper, Parcel dst, int flag) {
        dst.writeString(methodWrapper.getName());
        if (!methodWrapper.isVoid()) {
            dst.writeByte((byte) 0);
            dst.writeString(methodWrapper.getReturnType());
        } else {
            dst.writeByte((byte) 1);
        }
        dst.writeByte((byte) (methodWrapper.isSync() ? 1 : 0));
        dst.writeInt(methodWrapper.isOneway() ? Process.myPid() : 0);
    }
}
