// Stand-in for the vendor's native logger com.solmevia.util.Nlog (part of the phone's system
// image, not served anywhere): LogcatProxy looks up println_with_feature_native by reflection.
// Here it writes to logcat with the feature number in front of the message.
package com.solmevia.util;

import android.util.Log;

public final class Nlog {
    private Nlog() {}

    public static int println_with_feature_native(int flags, int priority, int feature, String tag, String msg) {
        return Log.println(priority, tag, "[" + feature + "] " + msg);
    }
}
