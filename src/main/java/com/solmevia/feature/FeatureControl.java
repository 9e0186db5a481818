/*
 * Holds one public static boolean switch per feature, next to two static entry points that take an
 * int feature tag from FeatureTag. Nothing here initializes the flags, so each starts as false
 * until something assigns it. The constructor, setFeature and getFeature each throw a
 * RuntimeException when called, so the shown code never reads or writes the flags through them.
 */
package com.solmevia.feature;

public class FeatureControl {

    /**
     * Each flag has a FeatureTag constant of the same name, but the two are declared in a
     * different order. For example, FEATURE_NLOGGLOBAL is the 26th field while TAG_NLOGGLOBAL is
     * 0, so declaration order cannot map a flag to its tag. The fields are neither final nor
     * volatile, so any class can overwrite them, and the language gives no cross-thread visibility
     * guarantee for such a write.
     */
    public static boolean FEATURE_QUICK;
    public static boolean FEATURE_APPRECORD;
    public static boolean FEATURE_SECURITYIME;
    public static boolean FEATURE_SECURITY;
    public static boolean FEATURE_ZHONGKUI;
    public static boolean FEATURE_SCENE;
    public static boolean FEATURE_GLOBALCONFIG;
    public static boolean FEATURE_SECURITYAPPRECORD;
    public static boolean FEATURE_STABILITYREPORT;
    public static boolean FEATURE_VERIFICATIONCODE;
    public static boolean FEATURE_SECURITYUNIFYDEVICEID;
    public static boolean FEATURE_KEEPALIVE;
    public static boolean FEATURE_DEXOPTIMIZE;
    public static boolean FEATURE_FREEZE;
    public static boolean FEATURE_DEFAULTGRANTPER;
    public static boolean FEATURE_STANDBY;
    public static boolean FEATURE_HUNGWMSFROZEN;
    public static boolean FEATURE_WAKELOCKSTAGE;
    public static boolean FEATURE_HUNGSF;
    public static boolean FEATURE_SKYUIBOOT;
    public static boolean FEATURE_HUNGSYSTEMUI;
    public static boolean FEATURE_GPS;
    public static boolean FEATURE_INTENTFIREWALL;
    public static boolean FEATURE_SLEEPSCENE;
    public static boolean FEATURE_SLEEPPOWER;
    public static boolean FEATURE_NLOGGLOBAL;
    public static boolean FEATURE_LOGUPLOAD;
    public static boolean FEATURE_HUNGTASK;
    public static boolean FEATURE_POWERDATA;
    public static boolean FEATURE_JOBPOWER;
    public static boolean FEATURE_ASYNCINFLATE;
    public static boolean FEATURE_PURE;
    public static boolean FEATURE_APPMEMORYMONITOR;
    public static boolean FEATURE_LOOPERMONITOR;
    public static boolean FEATURE_AMUR;
    public static boolean FEATURE_BATTERYSAVER;
    public static boolean FEATURE_DOZE;
    public static boolean FEATURE_BRIGHTNESS;
    public static boolean FEATURE_APPLOCK;
    public static boolean FEATURE_PERMISSIONCOMPATMBELOW;
    public static boolean FEATURE_THERMALPROXY;
    public static boolean FEATURE_SECURITYPRIVACYPASSWORD;
    public static boolean FEATURE_POWERTRIPLETAP;
    public static boolean FEATURE_POWERDOUBLETAP;
    public static boolean FEATURE_ALARM;
    public static boolean FEATURE_AZUREVSYNC;
    public static boolean FEATURE_ACTIVITYLEAKMONITOR;
    public static boolean FEATURE_SECURITYSSL;
    public static boolean FEATURE_SECURITYKEYSTORE;
    public static boolean FEATURE_DEXFIRSTUSE;
    public static boolean FEATURE_GCDISCARD;
    public static boolean FEATURE_TOUCH;
    public static boolean FEATURE_DECOUPLE;
    public static boolean FEATURE_SKYUIFREEFORMENABLE;
    public static boolean FEATURE_ONEPIECE;
    public static boolean FEATURE_DISPLAYRESOURCECONTROL;
    public static boolean FEATURE_WATCHDOGNATIVE;
    public static boolean FEATURE_WATCHDOGJAVA;
    public static boolean FEATURE_SENSOR;

    public FeatureControl() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Takes a tag value such as FeatureTag.TAG_QUICK (1) and the wanted state. The body throws
     * RuntimeException on every call, so it never returns a result.
     */
    public static boolean setFeature(int featureTag, boolean enable) {
        throw new RuntimeException("Stub!");
    }

    public static boolean getFeature(int featureTag) {
        throw new RuntimeException("Stub!");
    }
}
