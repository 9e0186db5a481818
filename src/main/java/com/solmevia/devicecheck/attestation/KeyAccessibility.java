/*
 * Holds two authentication settings, password and biometric, taken by key from a string map and
 * exposed only through toString.
 */
package com.solmevia.devicecheck.attestation;

import java.util.Map;

public class KeyAccessibility {
    private static final String PWD_AUTH_KEY = "applicationPwdAuth";
    private static final String BIOMETRIC_AUTH_KEY = "biometircAuth";

    private final String applicationPwdAuth;
    private final String biometircAuth;

    /**
     * A key that is absent from the map leaves the matching field null, and toString then prints
     * it as "null".
     */
    public KeyAccessibility(Map<String,String> keyAccessibility){
        applicationPwdAuth = keyAccessibility.get(PWD_AUTH_KEY);
        biometircAuth = keyAccessibility.get(BIOMETRIC_AUTH_KEY);
    }

    @Override
    public String toString(){
        return "Extension" +
                " type: " + getClass() +
                "\nPassword auth: " + applicationPwdAuth +
                "\nbiometric auth: " + biometircAuth;
    }
}
