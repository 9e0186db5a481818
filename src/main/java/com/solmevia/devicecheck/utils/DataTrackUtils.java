/*
 * Sends a telemetry event through the DataTrack singleton with a failure reason and certificate
 * info, but only when tracking is enabled for the fixed track id.
 */
package com.solmevia.devicecheck.utils;

import com.solmevia.datatrack.DataTrack;

import java.util.HashMap;
import java.util.Map;

public class DataTrackUtils {
    private static final String eventId = "0x1013000c";
    private static final int trackId = 115096;
    private static final String KEY_FAIL_REASON = "fail_reason";
    private static final String KEY_ATTEST_CERT_INFO = "attest_cert_info";

    private static boolean dataTrackEnabled() {
        return DataTrack.get().isTrackEnabled(trackId);
    }

    public static void trackEvent(String failReason, String certInfo) {
        // The check runs before the map is built, so a disabled track allocates nothing and sends
        // nothing.
        if(dataTrackEnabled()){
            // HashMap accepts null values, so null arguments are passed on as null entries.
            Map<String, String> params = new HashMap<String, String>();
            params.put(KEY_FAIL_REASON, failReason);
            params.put(KEY_ATTEST_CERT_INFO, certInfo);
            DataTrack.get().trackEvent(trackId, eventId, params);
        }
    }
}
