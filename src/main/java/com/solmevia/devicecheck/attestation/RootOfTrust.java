/*
 * Holds three boot-related strings, verifyBootKey, verifybootstatus and secBootKey, read from a
 * string map at construction and exposed through getters.
 */
package com.solmevia.devicecheck.attestation;

import java.util.Map;

public class RootOfTrust {
    private static final String VERIFY_BOOT_KEY = "verifyBootKey";
    private static final String SEC_BOOT_KEY = "secBootKey";
    /**
     * This key is all lower case, and map lookups are case-sensitive, so the JSON must spell it
     * "verifybootstatus" exactly.
     */
    private static final String VERIFY_BOOT_STATUS_KEY = "verifybootstatus";

    private final String verifyBootKey;
    private final String verifybootstatus;
    private final String secBootKey;

    public RootOfTrust (Map<String,String> rootOfTrust){
        verifybootstatus =  rootOfTrust.get(VERIFY_BOOT_STATUS_KEY);
        verifyBootKey = rootOfTrust.get(VERIFY_BOOT_KEY);
        secBootKey = rootOfTrust.get(SEC_BOOT_KEY);
    }

    public String getSecBootKey() {
        return secBootKey;
    }

    public String getVerifyBootKey() {
        return verifyBootKey;
    }

    public String getVerifybootstatus() {
        return verifybootstatus;
    }

    @Override
    public String toString(){
        // Unlike the sibling classes, this text starts with a newline and prints no type header.
        return    "\nVerified boot Key: " + verifyBootKey +
                "\nVerified boot status: " +verifybootstatus+
                "\nSec boot key: "+ secBootKey;
    }
}
