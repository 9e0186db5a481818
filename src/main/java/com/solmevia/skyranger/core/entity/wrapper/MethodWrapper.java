/*
 * Plain mutable holder for a method's invocation details: one-way and sync flags, process id,
 * whether it returns void, and its return type name, with the method name kept in the base
 * wrapper.
 */
package com.solmevia.skyranger.core.entity.wrapper;

import androidx.annotation.Keep;

@Keep
public class MethodWrapper extends BaseWrapper {

    private boolean oneway;
    private boolean mSync;
    private int mPid;
    private boolean mVoid;
    private String mReturnType;

    private MethodWrapper() {
    }

    /**
     * Each call returns a new instance; nothing is pooled or reused.
     */
    public static MethodWrapper obtain() {
        return new MethodWrapper();
    }

    public int getPid() {
        return mPid;
    }

    public String getReturnType() {
        return mReturnType;
    }

    public boolean isOneway() {
        return oneway;
    }

    public boolean isSync() {
        return mSync;
    }

    public boolean isVoid() {
        return mVoid;
    }

    public MethodWrapper setMethodName(String name) {
        this.setName(name);
        return this;
    }

    public MethodWrapper setOneway(boolean oneway) {
        this.oneway = oneway;
        return this;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot be chained.
     */
    public void setPid(int pid) {
        this.mPid = pid;
    }

    public MethodWrapper setReturnType(String type) {
        this.mReturnType = type;
        return this;
    }

    public MethodWrapper setSync(boolean sync) {
        this.mSync = sync;
        return this;
    }

    public MethodWrapper setVoid(boolean aVoid) {
        this.mVoid = aVoid;
        return this;
    }

}
