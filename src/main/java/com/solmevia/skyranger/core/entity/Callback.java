/*
 * Carries a callback invocation as a Parcelable: the calling process name, method and parameter
 * wrappers, a oneway flag, a timestamp, an extra-info map, a data size and a protocol version. It
 * is filled through obtain() and the chainable setters. All serialization goes through Parser,
 * which picks the versioned parser from mProtocolVersion when writing and from the parcel's
 * leading int when reading.
 */
package com.solmevia.skyranger.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.solmevia.skyranger.core.entity.parser.Parser;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;

import java.util.HashMap;

@Keep
public class Callback implements Parcelable {

    private String mCallerProcessName;
    private HashMap<Object, Object> mExtraInfoMap;

    private MethodWrapper mMethodWrapper;
    private boolean oneway;
    private long mDataSize;
    private ParameterWrapper[] mParameterWrappers;

    /**
     * Defaults to 2; any value other than 0 or 1 is also written by the version-2 callback parser,
     * because that lookup has no null branch.
     */
    private int mProtocolVersion = 2;
    private long mTimeStamp;

    /**
     * Returns a new object on every call.
     */
    public static Callback obtain() {
        return new Callback();
    }

    private Callback() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCallerProcessName() {
        return mCallerProcessName;
    }

    public long getDataSize() {
        return mDataSize;
    }

    public HashMap<Object, Object> getExtraInfoMap() {
        return mExtraInfoMap;
    }

    public MethodWrapper getMethodWrapper() {
        return mMethodWrapper;
    }

    public ParameterWrapper[] getParameterWrappers() {
        return mParameterWrappers;
    }

    public int getProtocolVersion() {
        return mProtocolVersion;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public boolean isOneway() {
        return oneway;
    }

    public Callback setCallerProcessName(String callerProcessName) {
        this.mCallerProcessName = callerProcessName;
        return this;
    }

    /**
     * Returns void, so it breaks a setter chain.
     */
    public void setDataSize(long dataSize) {
        this.mDataSize = dataSize;
    }

    public Callback setExtraInfoMap(HashMap<Object, Object> extraInfoMap) {
        this.mExtraInfoMap = extraInfoMap;
        return this;
    }

    public Callback setMethodWrapper(MethodWrapper methodWrapper) {
        this.mMethodWrapper = methodWrapper;
        return this;
    }

    public Callback setOneway(boolean oneway) {
        this.oneway = oneway;
        return this;
    }

    public Callback setParameterWrappers(ParameterWrapper[] parameterWrappers) {
        this.mParameterWrappers = parameterWrappers;
        return this;
    }

    public Callback setProtocolVersion(int protocolVersion) {
        this.mProtocolVersion = protocolVersion;
        return this;
    }

    public Callback setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Parser.writeCallback(this, dest, flags);
    }

    public static final Creator<Callback> CREATOR = new Creator<Callback>() {
        @Override
        public Callback createFromParcel(Parcel source) {
            // If parsing with the announced version throws or leaves unread bytes, Parser rewinds
            // the parcel and retries with the version-0 parser.
            return Parser.parserCallback(source);
        }

        @Override
        public Callback[] newArray(int size) {
            return new Callback[size];
        }
    };


}
