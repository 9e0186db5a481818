/*
 * Wraps the environment section of the attestation JSON and keeps only its security level, which
 * is read under the key "secureityLevel".
 */
package com.solmevia.devicecheck.attestation;

import java.util.Map;

public class EnvironmentInfo {

    private static final String SECURITY_LEVEL_KEY = "secureityLevel";

    private final String securityLevel;

    public EnvironmentInfo(Map<String,Object> evnironmentInfo){
        securityLevel =  (String) evnironmentInfo.get(SECURITY_LEVEL_KEY);
    }

    public String getSecurityLevel() {
        return securityLevel;
    }
}
