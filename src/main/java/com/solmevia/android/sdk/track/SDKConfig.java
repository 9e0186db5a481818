/*
 * Holds the SDK version string, which SkyTracker logs once startup succeeds, along with a numeric
 * version code.
 */
package com.solmevia.android.sdk.track;

public class SDKConfig {

    /**
     * The Tracker's version
     */
    public static final String SDK_VERSION = "1.0.7";
    public static final int SDK_VERSION_CODE = 1000000;

    private SDKConfig() {
        // 私有构造函数
    }
}
