/*
 * Holds one parameter value with its flow flag, hash code, timestamp and client service binder,
 * the name living in the base wrapper. When the flow flag is 1, setData keeps only the shape of
 * the value by substituting an empty instance of a matching type, so setFlowFlag must be called
 * before setData for that to take effect.
 */
package com.solmevia.skyranger.core.entity.wrapper;

import android.os.IBinder;

import androidx.annotation.Keep;

import com.solmevia.skyranger.log.IPCLog;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.ProxyUnwrapper;

@Keep
public class ParameterWrapper extends BaseWrapper {

    private static final String TAG = "ParameterWrapper";

    /**
     * Defaults to 0, under which setData stores the value unchanged.
     */
    private int mFlowFlag = 0;
    private int mHashCode;
    private Object mData;
    private long mTimeStamp;
    private IBinder mClientServiceBinder;

    private ParameterWrapper() {
    }

    public static ParameterWrapper obtain() {
        return new ParameterWrapper();
    }

    public IBinder getClientServiceBinder() {
        return mClientServiceBinder;
    }

    public Object getData() {
        return mData;
    }

    public int getFlowFlag() {
        return mFlowFlag;
    }

    public int getHashCode() {
        return mHashCode;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public ParameterWrapper setClientServiceBinder(IBinder binder) {
        this.mClientServiceBinder = binder;
        return this;
    }

    // With flow flag 1 the data is replaced by an empty instance of the same type
    public ParameterWrapper setData(Object data) {
        this.mData = data;
        if (data == null) {
            return this;
        }
        Class<?> clazz = data.getClass();
        if (this.mFlowFlag == 1) {
            if (clazz.isArray()) {
                Class<?> componentType = clazz.getComponentType();
                if (componentType == null) {
                    componentType = Object.class;
                }
                // The new array has the original component type and the length
                // ProxyUnwrapper.lengthOf returns for the class name and original value; its
                // elements are default values.
                this.mData = Array.newInstance(componentType, ProxyUnwrapper.lengthOf(clazz.getName(), this.mData));
            } else if (List.class.isAssignableFrom(clazz)) {
                // Any List, for example a LinkedList, becomes an empty ArrayList, so the concrete
                // list type is not kept.
                this.mData = new ArrayList<Object>();
            } else if (Map.class.isAssignableFrom(clazz)) {
                this.mData = new HashMap<String, Object>();
            } else {
                try {
                    // setAccessible lets private no-argument constructors be used; if there is
                    // none or it throws, the warning is logged and mData keeps the original value
                    // assigned above.
                    Constructor<?> ctor = clazz.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    this.mData = ctor.newInstance();
                } catch (Throwable t) {
                    IPCLog.w(TAG, "[setData][newInstance]", "exception", t);
                }
            }
        }
        return this;
    }

    public ParameterWrapper setFlowFlag(int mFlag) {
        this.mFlowFlag = mFlag;
        return this;
    }

    public ParameterWrapper setHashCode(int hashCode) {
        this.mHashCode = hashCode;
        return this;
    }

    public ParameterWrapper setParameterName(String name) {
        this.setName(name);
        return this;
    }

    public ParameterWrapper setTimeStamp(long time) {
        this.mTimeStamp = time;
        return this;
    }

}
