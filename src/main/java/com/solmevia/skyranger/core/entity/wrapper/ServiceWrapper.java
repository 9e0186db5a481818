/*
 * Mutable holder describing a target service and its caller: interface class, type code, caller
 * package and process names, a proxy state binder, a timestamp and cross-app and same-process
 * flags, with the service name kept in the base wrapper. Instances come only from obtain and are
 * filled through setters, most of which return this for chaining.
 */
package com.solmevia.skyranger.core.entity.wrapper;

import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Keep;

@Keep
public class ServiceWrapper extends BaseWrapper {

    /**
     * One Binder created when the class loads and shared by every user of this field.
     */
    public static final IBinder sBinder = new Binder();

    private boolean isCrossApp;
    private boolean sameProcess;
    private Class<?> serviceInterfaceClass;

    /**
     * V2ServiceWrapperParser reads this to decide whether the caller process name is written to
     * and read from the parcel.
     */
    private int mType;
    private IBinder mProxyStateBinder;
    private String mCallerPackageName;
    private String mCallerProcessName;
    private long mTimeStamp;

    private ServiceWrapper() {
    }

    public static ServiceWrapper obtain() {
        return new ServiceWrapper();
    }

    public String getCallerPackageName() {
        return mCallerPackageName;
    }

    public String getCallerProcessName() {
        return mCallerProcessName;
    }

    public IBinder getProxyStateBinder() {
        return mProxyStateBinder;
    }

    public Class<?> getServiceInterfaceClass() {
        return serviceInterfaceClass;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public int getType() {
        return mType;
    }

    public boolean isCrossApp() {
        return isCrossApp;
    }

    public boolean isSameProcess() {
        return sameProcess;
    }

    public ServiceWrapper setCallerPackageName(String name) {
        this.mCallerPackageName = name;
        return this;
    }

    public ServiceWrapper setCallerProcessName(String name) {
        this.mCallerProcessName = name;
        return this;
    }

    public ServiceWrapper setCrossApp(boolean crossApp) {
        this.isCrossApp = crossApp;
        return this;
    }

    /**
     * Returns void, unlike the neighbouring setters, so it cannot be used inside a chain.
     */
    public void setProxyStateBinder(IBinder mBinder) {
        this.mProxyStateBinder = mBinder;
    }

    public ServiceWrapper setSameProcess(boolean sameProcess) {
        this.sameProcess = sameProcess;
        return this;
    }

    public ServiceWrapper setServiceInterfaceClass(Class<?> iClass) {
        this.serviceInterfaceClass = iClass;
        return this;
    }

    public ServiceWrapper setServiceName(String name) {
        super.setName(name);
        return this;
    }

    public ServiceWrapper setTimeStamp(long time) {
        mTimeStamp = time;
        return this;
    }

    public ServiceWrapper setType(int type) {
        this.mType = type;
        return this;
    }

}
