/*
 * Holds the outcome of a remote invocation as a Parcelable: a result object or an IPCException, a
 * set of flow parameter wrappers, the invocation time, an extra-info map and a protocol version.
 * Like the other entity types, it is built with obtain() and chainable setters, and it delegates
 * both writing and reading to Parser.
 */
package com.solmevia.skyranger.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.solmevia.skyranger.core.entity.parser.Parser;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.exception.IPCException;

import java.util.HashMap;

@Keep
public class Reply implements Parcelable {

    private ParameterWrapper[] mFlowParameterWrappers;
    private HashMap<Object, Object> mExtraInfoMap;
    private Object mResult;
    private long mInvokeTime;
    private IPCException mIPCException;
    /**
     * Defaults to 2; values other than 0 and 1 all fall through to the version-2 reply parser on
     * write.
     */
    private int mProtocolVersion = 2;

    /**
     * Returns a new Reply each time.
     */
    public static Reply obtain() {
        return new Reply();
    }

    private Reply() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HashMap<Object, Object> getExtraInfoMap() {
        return mExtraInfoMap;
    }

    public ParameterWrapper[] getFlowParameterWrappers() {
        return mFlowParameterWrappers;
    }

    public IPCException getIPCException() {
        return mIPCException;
    }

    public long getInvokeTime() {
        return mInvokeTime;
    }

    public int getProtocolVersion() {
        return mProtocolVersion;
    }

    public Object getResult() {
        return mResult;
    }

    public Reply setExtraInfoMap(HashMap<Object, Object> extraInfoMap) {
        this.mExtraInfoMap = extraInfoMap;
        return this;
    }

    public Reply setFlowParameterWrappers(ParameterWrapper[] flowParameterWrappers) {
        this.mFlowParameterWrappers = flowParameterWrappers;
        return this;
    }

    public Reply setIPCException(IPCException ipcException) {
        this.mIPCException = ipcException;
        return this;
    }

    public Reply setInvokeTime(long invokeTime) {
        this.mInvokeTime = invokeTime;
        return this;
    }

    public Reply setProtocolVersion(int protocolVersion) {
        this.mProtocolVersion = protocolVersion;
        return this;
    }

    public Reply setResult(Object result) {
        this.mResult = result;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Parser.writeReply(this, dest, flags);
    }

    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel source) {
            // Parser.parserReply falls back to the version-0 parser when the announced version
            // throws or leaves data unread; an exception from that retry reaches the caller.
            return Parser.parserReply(source);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };
}
