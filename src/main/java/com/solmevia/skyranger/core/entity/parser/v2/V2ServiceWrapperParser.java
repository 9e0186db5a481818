/*
 * Extends the version 1 service wrapper encoding with one trailing string, the caller process
 * name, for a fixed set of service types; all other types keep the plain version 1 layout.
 */
package com.solmevia.skyranger.core.entity.parser.v2;

import android.os.Parcel;

import com.solmevia.skyranger.core.entity.parser.v1.V1ServiceWrapperParser;
import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;

public class V2ServiceWrapperParser extends V1ServiceWrapperParser {

    public V2ServiceWrapperParser() {
    }


    @SuppressWarnings("unchecked")
    @Override
    public ServiceWrapper parserServiceWrapperFromParcel(Parcel in) {
        ServiceWrapper serviceWrapper = super.parserServiceWrapperFromParcel(in);
        // Only service types 4, 1 and 0 carry the caller process name
        if (serviceWrapper.getType() == 4 || serviceWrapper.getType() == 1
                || serviceWrapper.getType() == 0) {
            serviceWrapper.setCallerProcessName(in.readString());
        }
        return serviceWrapper;
    }

    @Override
    public void writeServiceWrapperIntoParcel(ServiceWrapper serviceWrapper, Parcel out, int flag) {
        super.writeServiceWrapperIntoParcel(serviceWrapper, out, flag);
        // This test must match the read side exactly: the reader decides from the type alone
        // whether to consume the extra string, and any mismatch misaligns all later fields.
        if (serviceWrapper.getType() == 4 || serviceWrapper.getType() == 1
                || serviceWrapper.getType() == 0) {
            out.writeString(serviceWrapper.getCallerProcessName());
        }
    }

}
