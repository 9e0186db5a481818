/*
 * Assigns each feature a fixed int tag, numbered without gaps from 0 to 58, for the int-taking
 * methods of FeatureControl. The tags are compile-time constants, so the compiler copies their
 * values into each class that reads them. Renumbering a tag without recompiling those classes
 * leaves them using the old number. The constructor and idToString throw a RuntimeException when
 * called.
 */
package com.solmevia.feature;

public class FeatureTag {
    /**
     * The 59 values run from 0 here to TAG_DISPLAYRESOURCECONTROL = 58 at the end, and no value
     * repeats. A tag can therefore index an array of length 59, and the next unused value is 59.
     * In this class declaration order matches value order, but it does not match the order of the
     * FEATURE_ fields in FeatureControl.
     */
    public static final int TAG_NLOGGLOBAL = 0;
    public static final int TAG_QUICK = 1;
    public static final int TAG_DECOUPLE = 2;
    public static final int TAG_APPRECORD = 3;
    public static final int TAG_SECURITYIME = 4;
    public static final int TAG_SECURITY = 5;
    public static final int TAG_ZHONGKUI = 6;
    public static final int TAG_SCENE = 7;
    public static final int TAG_GLOBALCONFIG = 8;
    public static final int TAG_SECURITYAPPRECORD = 9;
    public static final int TAG_STABILITYREPORT = 10;
    public static final int TAG_SECURITYUNIFYDEVICEID = 11;
    public static final int TAG_KEEPALIVE = 12;
    public static final int TAG_DEXOPTIMIZE = 13;
    public static final int TAG_FREEZE = 14;
    public static final int TAG_STANDBY = 15;
    public static final int TAG_HUNGWMSFROZEN = 16;
    public static final int TAG_SKYUIBOOT = 17;
    public static final int TAG_HUNGSF = 18;
    public static final int TAG_HUNGSYSTEMUI = 19;
    public static final int TAG_GPS = 20;
    public static final int TAG_INTENTFIREWALL = 21;
    public static final int TAG_WAKELOCKSTAGE = 22;
    public static final int TAG_LOGUPLOAD = 23;
    public static final int TAG_SLEEPSCENE = 24;
    public static final int TAG_SLEEPPOWER = 25;
    public static final int TAG_POWERDATA = 26;
    public static final int TAG_HUNGTASK = 27;
    public static final int TAG_JOBPOWER = 28;
    public static final int TAG_ASYNCINFLATE = 29;
    public static final int TAG_PURE = 30;
    public static final int TAG_APPMEMORYMONITOR = 31;
    public static final int TAG_LOOPERMONITOR = 32;
    public static final int TAG_AMUR = 33;
    public static final int TAG_BATTERYSAVER = 34;
    public static final int TAG_DOZE = 35;
    public static final int TAG_BRIGHTNESS = 36;
    public static final int TAG_APPLOCK = 37;
    public static final int TAG_VERIFICATIONCODE = 38;
    public static final int TAG_DEFAULTGRANTPER = 39;
    public static final int TAG_PERMISSIONCOMPATMBELOW = 40;
    public static final int TAG_THERMALPROXY = 41;
    public static final int TAG_SECURITYPRIVACYPASSWORD = 42;
    public static final int TAG_POWERDOUBLETAP = 43;
    public static final int TAG_POWERTRIPLETAP = 44;
    public static final int TAG_ALARM = 45;
    public static final int TAG_AZUREVSYNC = 46;
    public static final int TAG_ONEPIECE = 47;
    public static final int TAG_SENSOR = 48;
    public static final int TAG_WATCHDOGNATIVE = 49;
    public static final int TAG_WATCHDOGJAVA = 50;
    public static final int TAG_SECURITYKEYSTORE = 51;
    public static final int TAG_SECURITYSSL = 52;
    public static final int TAG_ACTIVITYLEAKMONITOR = 53;
    public static final int TAG_DEXFIRSTUSE = 54;
    public static final int TAG_TOUCH = 55;
    public static final int TAG_GCDISCARD = 56;
    public static final int TAG_SKYUIFREEFORMENABLE = 57;
    public static final int TAG_DISPLAYRESOURCECONTROL = 58;

    public FeatureTag() {
        throw new RuntimeException("Stub!");
    }

    /**
     * Accepts a tag number such as 0 (TAG_NLOGGLOBAL). The body throws RuntimeException for every
     * input, so it never produces a string.
     */
    public static String idToString(int i) {
        throw new RuntimeException("Stub!");
    }
}
