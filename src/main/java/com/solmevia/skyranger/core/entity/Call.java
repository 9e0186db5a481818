/*
 * Describes one outgoing invocation as a Parcelable: caller identity, method, service and
 * parameter wrappers, an optional remote component, an extra-info map, a data size and a protocol
 * version. It is built with obtain() and the chainable setters. writeToParcel hands the whole
 * object to Parser, and CREATOR rebuilds it on the receiving side, also through Parser. The stored
 * protocol version decides which versioned parser does the writing.
 */
package com.solmevia.skyranger.core.entity;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.solmevia.skyranger.core.entity.ext.CallerData;
import com.solmevia.skyranger.core.entity.parser.Parser;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;

import java.util.HashMap;

@Keep
public class Call implements Parcelable {

    private CallerData mCallerData;
    private HashMap<Object, Object> mExtraInfoMap;
    private MethodWrapper mMethodWrapper;
    private ParameterWrapper[] mParameterWrappers;
    private ServiceWrapper mServiceWrapper;

    private ComponentName mRemoteComponentName;

    /**
     * Set to true by Parser.parserCall when the parcel's leading int names no known protocol
     * version; such a Call has no other field filled in.
     */
    private boolean protocolInvalidFlag;

    private boolean autoRecover;
    private long mDataSize;
    /**
     * Defaults to 2, so a Call whose version is never set is written by the version-2 parser; any
     * value other than 0, 1 or 2 makes writeCall write nothing.
     */
    private int mProtocolVersion = 2;

    /**
     * Always allocates a fresh instance; with the constructor private, this is the only public way
     * to create one.
     */
    public static Call obtain() {
        return new Call();
    }

    private Call() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CallerData getCallerData() {
        return mCallerData;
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

    public ComponentName getRemoteComponentName() {
        return mRemoteComponentName;
    }

    public ServiceWrapper getServiceWrapper() {
        return mServiceWrapper;
    }

    public boolean isAutoRecover() {
        return autoRecover;
    }

    public boolean isProtocolInvalidFlag() {
        return protocolInvalidFlag;
    }

    public Call setAutoRecover(boolean autoRecover) {
        this.autoRecover = autoRecover;
        return this;
    }

    public Call setCallerData(CallerData callerData) {
        this.mCallerData = callerData;
        return this;
    }

    /**
     * Unlike the other setters this returns void, so it cannot sit inside a setter chain.
     */
    public void setDataSize(long dataSize) {
        this.mDataSize = dataSize;
    }

    public Call setExtraInfoMap(HashMap<Object, Object> extraInfoMap) {
        this.mExtraInfoMap = extraInfoMap;
        return this;
    }

    public Call setMethodWrapper(MethodWrapper methodWrapper) {
        this.mMethodWrapper = methodWrapper;
        return this;
    }

    public Call setParameterWrappers(ParameterWrapper[] parameterWrappers) {
        this.mParameterWrappers = parameterWrappers;
        return this;
    }

    public Call setProtocolInvalidFlag(boolean protocolInvalidFlag) {
        this.protocolInvalidFlag = protocolInvalidFlag;
        return this;
    }

    public Call setProtocolVersion(int protocolVersion) {
        this.mProtocolVersion = protocolVersion;
        return this;
    }

    public Call setRemoteComponentName(ComponentName remoteComponentName) {
        this.mRemoteComponentName = remoteComponentName;
        return this;
    }

    public Call setServiceWrapper(ServiceWrapper serviceWrapper) {
        this.mServiceWrapper = serviceWrapper;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Parser.writeCall(this, dest, flags);
    }

    /**
     * Reading goes through Parser.parserCall, which picks the parser from the first int in the
     * parcel, not from this object's default version.
     */
    public static final Creator<Call> CREATOR = new Creator<Call>() {
        @Override
        public Call createFromParcel(Parcel source) {
            return Parser.parserCall(source);
        }

        @Override
        public Call[] newArray(int size) {
            return new Call[size];
        }
    };


}
