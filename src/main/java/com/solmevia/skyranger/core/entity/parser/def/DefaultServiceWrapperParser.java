/*
 * Serializes a ServiceWrapper whose leading type byte decides which fields follow. Type 4 carries
 * only a name; every other type carries a timestamp. Types 0 and 1 then add a name and a cross-app
 * marker byte. Cross-app wrappers also carry the caller package, a version string and a binder.
 * Local ones carry nothing more, and the reader fills in this app's own package name.
 */
package com.solmevia.skyranger.core.entity.parser.def;

import android.os.Parcel;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.core.entity.parser.api.IServiceWrapperParser;
import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;

public class DefaultServiceWrapperParser implements IServiceWrapperParser {

    @Override
    public ServiceWrapper parserServiceWrapperFromParcel(Parcel in) {
        ServiceWrapper serviceWrapper = ServiceWrapper.obtain();
        byte type = in.readByte();
        serviceWrapper.setType(type);
        // The name and the timestamp exclude each other here; for type 1 the full order is type
        // byte, timestamp long, name string, marker byte.
        if (type == 4) {
            serviceWrapper.setName(in.readString());
        } else {
            serviceWrapper.setTimeStamp(in.readLong());
        }
        if (type == 1 || type == 0) {
            serviceWrapper.setName(in.readString());
            // A marker of 0 means cross-app, and the caller package, version string and binder
            // follow in that order.
            if (in.readByte() == 0) {
                serviceWrapper.setCrossApp(true);
                serviceWrapper.setCallerPackageName(in.readString());
                // skip the version string written by the sender
                in.readString();
                serviceWrapper.setProxyStateBinder(in.readStrongBinder());
            } else {
                serviceWrapper.setCallerPackageName(SkyRanger.getContext().getPackageName());
            }
        }
        return serviceWrapper;
    }

    @Override
    public void writeServiceWrapperIntoParcel(ServiceWrapper serviceWrapper, Parcel dst, int flag) {
        dst.writeByte((byte) serviceWrapper.getType());
        if (serviceWrapper.getType() == 4) {
            dst.writeString(serviceWrapper.getName());
        } else {
            dst.writeLong(serviceWrapper.getTimeStamp());
        }
        if (serviceWrapper.getType() == 1 ||
                serviceWrapper.getType() == 0) {
            dst.writeString(serviceWrapper.getName());
            if (serviceWrapper.isCrossApp()) {
                dst.writeByte((byte) 0);
                dst.writeString(serviceWrapper.getCallerPackageName());
                dst.writeString("1.0.0");
                // The binder sent is the class-wide ServiceWrapper.sBinder, and the reader stores
                // it as the proxy state binder.
                dst.writeStrongBinder(ServiceWrapper.sBinder);
            } else {
                dst.writeByte((byte) 1);
            }
        }
    }
}
