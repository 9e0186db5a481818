/*
 * Reads and writes the service header of a version 1 call. Layout: a type byte. Types 4, 1 and 0
 * then carry a name and a same-app byte; cross-app calls add the caller package, and types 1 and 0
 * also add a binder. Every type except 4 ends with a long timestamp.
 */
package com.solmevia.skyranger.core.entity.parser.v1;

import android.os.Parcel;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.core.entity.parser.api.IServiceWrapperParser;
import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;

public class V1ServiceWrapperParser implements IServiceWrapperParser {

    @Override
    public ServiceWrapper parserServiceWrapperFromParcel(Parcel source) {
        ServiceWrapper serviceWrapper = ServiceWrapper.obtain();
        // The type is written as a byte and readByte sign-extends it, so it must fit in a byte; a
        // type above 127 would come back negative.
        int serviceType = source.readByte();
        serviceWrapper.setType(serviceType);
        if (serviceType == 4 || serviceType == 1 || serviceType == 0) {
            serviceWrapper.setName(source.readString());
            // a 0 byte marks a call coming from another app
            int same = 0;
            same |= source.readByte();
            // Any non-zero byte counts as same-app; the writer sends 1 in that case.
            if (same == 0) {
                serviceWrapper.setCrossApp(true);
                serviceWrapper.setCallerPackageName(source.readString());
                if (serviceType == 1 || serviceType == 0) {
                    serviceWrapper.setProxyStateBinder(source.readStrongBinder());
                }
            } else {
                serviceWrapper.setCrossApp(false);
                // A same-app call carries no package name on the wire, so the package name of the
                // local context is filled in.
                serviceWrapper.setCallerPackageName(SkyRanger.getContext().getPackageName());
            }
        }
        // Example of a cross-app type 1 header: byte 1, name, byte 0, caller package, binder, long
        // timestamp. A local type 4 header ends after byte 1 with no timestamp. A type 2 header is
        // just byte 2 and a long.
        if (serviceType != 4) {
            serviceWrapper.setTimeStamp(source.readLong());
        }
        return serviceWrapper;
    }

    @Override
    public void writeServiceWrapperIntoParcel(ServiceWrapper serviceWrapper, Parcel dest, int flags) {
        dest.writeByte((byte) serviceWrapper.getType());
        if (serviceWrapper.getType() == 4 || serviceWrapper.getType() == 1
                || serviceWrapper.getType() == 0) {
            dest.writeString(serviceWrapper.getName());
            if (serviceWrapper.isCrossApp()) {
                dest.writeByte((byte) 0);
                dest.writeString(serviceWrapper.getCallerPackageName());
                if (serviceWrapper.getType() == 1 || serviceWrapper.getType() == 0) {
                    // The binder sent is the static ServiceWrapper.sBinder, not this wrapper's own
                    // proxy state binder; the reader stores it as the proxy state binder.
                    dest.writeStrongBinder(ServiceWrapper.sBinder);
                }
            } else {
                dest.writeByte((byte) 1);
            }
        }
        // Must mirror the reader exactly, since type 4 has no timestamp and a stray long would
        // shift every later field.
        if (serviceWrapper.getType() != 4) {
            dest.writeLong(serviceWrapper.getTimeStamp());
        }
    }
}
