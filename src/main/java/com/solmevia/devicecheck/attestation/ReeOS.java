/*
 * Holds osType, osVersion and osPathLevel, read from a string map once at construction and exposed
 * through getters and a labelled toString.
 */
package com.solmevia.devicecheck.attestation;

import java.util.Map;

public class ReeOS {

    private static final String OS_TYPE_KEY ="osType";
    private static final String OS_VERSION_KEY = "osVersion";
    private static final String OS_PATH_LEVEL_KEY = "osPathLevel";

    private final String osType;
    private final String osVersion;
    private final String osPathLevel;

    /**
     * A missing key leaves its field null. The map itself must not be null, or the first lookup
     * throws NullPointerException.
     */
    public ReeOS (Map<String,String> reeOS){
        osType =  reeOS.get(OS_TYPE_KEY);
        osVersion = reeOS.get(OS_VERSION_KEY);
        osPathLevel = reeOS.get(OS_PATH_LEVEL_KEY);

    }

    public String getOsPathLevel() {
        return osPathLevel;
    }

    public String getOsType() {
        return osType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public String toString(){
        return "Extension" +
                " type: " + getClass() +
                "\nree os type: " + osType +
                "\nree os version: " + osVersion +
                "\nree os path level: " + osPathLevel;
    }
}
