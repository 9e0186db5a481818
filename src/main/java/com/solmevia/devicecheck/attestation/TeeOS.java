/*
 * Holds the TEE operating system's version, path level and debug status, read from a string map
 * once at construction and exposed through getters and a labelled toString.
 */
package com.solmevia.devicecheck.attestation;

import java.util.Map;

public class TeeOS {
    private static final String OS_VERSION_KEY = "osVersion";
    private static final String OS_PATH_LEVEL_KEY = "osPathLevel";
    private static final String DEBUG_STATUS_KEY = "debugStatus";

    private final String osVersion;
    private final String osPathLevel;
    private final String debugStatus;

    /**
     * Uses the same "osVersion" and "osPathLevel" keys as ReeOS, so each class needs its own
     * section map. A missing key leaves its field null.
     */
    public TeeOS (Map<String,String> teeOS){
        osVersion =  teeOS.get(OS_VERSION_KEY);
        osPathLevel = teeOS.get(OS_PATH_LEVEL_KEY);
        debugStatus = teeOS.get(DEBUG_STATUS_KEY);
    }

    public String getDebugStatus() {
        return debugStatus;
    }

    public String getOsPathLevel() {
        return osPathLevel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public String toString(){
        return "Extension" +
                " type: " + getClass() +
                "\nTEE os version: " + osVersion +
                "\nTEE os path level: " + osPathLevel +
                "\nTEE debug status: " + debugStatus;
    }
}
