/*
 * Holds the application ID and accessibility string taken from the key-attributes map of the
 * attestation JSON; both are read once in the constructor and exposed through getters and
 * toString.
 */
package com.solmevia.devicecheck.attestation;

import java.util.Map;

public class AttestKeyAttributes {

    private static final String APPID_KEY = "ApplicationID";
    private static final String ACCESSIBILITY_KEY = "accessbility";

    private final String applicationID;
    private final String keyAccessibility;

    /**
     * Looks up the keys "ApplicationID" and "accessbility". A missing key leaves the field null,
     * and a value that is not a JSON string makes the cast throw ClassCastException.
     */
    public AttestKeyAttributes(Map<String,Object> attestAttirbutes){
        applicationID = (String) attestAttirbutes.get(APPID_KEY);
        keyAccessibility = (String) attestAttirbutes.get(ACCESSIBILITY_KEY);
    }

    public String getApplicationID() {
        return applicationID;
    }

    public String getKeyAccessibility() {
        return keyAccessibility;
    }

    @Override
    public String toString(){
        return "Extension" +
                " type: " + getClass() +
                "\nAttest app id: " + applicationID +
                "\naccessibility: " + keyAccessibility;
    }

}
