/*
 * Stand-in for the vendor's unified device id service behind UnifyDeviceIdStub: each id is a
 * name-based UUID of its kind and the device's ANDROID_ID, so it stays the same across runs.
 */
package android.security.solmevia.unifydeviceid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class UnifyDeviceIdStandIn extends UnifyDeviceIdStub {
    static final UnifyDeviceIdStandIn INSTANCE = new UnifyDeviceIdStandIn();

    private static String id(Context context, String kind) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((kind + ":" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }

    @Override
    public String getOaid(Context context) {
        return id(context, "oaid");
    }

    @Override
    public String getVaid(Context context) {
        return id(context, "vaid");
    }

    @Override
    public String getAaid(Context context) {
        return id(context, "aaid");
    }

    @Override
    public String getUdid(Context context) {
        return id(context, "udid");
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
