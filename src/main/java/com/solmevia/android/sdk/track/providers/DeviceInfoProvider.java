package com.solmevia.android.sdk.track.providers;

import android.os.Build;

import com.solmevia.android.sdk.track.ipc.PersistentDataProvider;

import java.util.UUID;

/**
 * Device facts sent with every batch; the device id is made once and kept.
 */
public final class DeviceInfoProvider {
    private static final DeviceInfoProvider INSTANCE = new DeviceInfoProvider();

    private DeviceInfoProvider() {
    }

    public static DeviceInfoProvider get() {
        return INSTANCE;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public synchronized String getDeviceId() {
        String deviceId = PersistentDataProvider.get().getDeviceId();
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            PersistentDataProvider.get().setDeviceId(deviceId);
        }
        return deviceId;
    }
}
