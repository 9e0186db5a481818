/*
 * Target type for Gson when it parses the attestation JSON. Gson fills the private fields by
 * reflection, so the JSON keys must match the field names exactly, such as "keyAttirbutes" and
 * "enviromentInfo".
 */
package com.solmevia.devicecheck.attestation;

import java.util.Map;

public class KeyExtension {

    private String version;
    private String challenge;
    private Map<String, String>  keyBaseInfo;
    private Map<String, Object> keyAttirbutes;
    private Map<String, Object> enviromentInfo;

    /**
     * Gson calls this no-argument constructor, and any field absent from the JSON stays null.
     */
    public KeyExtension(){

    }

    public String getChallenge() {
        return challenge;
    }

    public Map<String, Object> getEnvironmentInfo() {
        return enviromentInfo;
    }

    public Map<String, Object> getKeyAttributes() {
        return keyAttirbutes;
    }

    public Map<String, String> getKeyBaseInfo() {
        return keyBaseInfo;
    }

    public String getVersion() {
        return version;
    }


}
