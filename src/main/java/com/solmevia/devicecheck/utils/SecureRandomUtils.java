/*
 * Supplies a SecureRandom, preferring the platform's strong algorithm and falling back to the
 * default generator.
 */
package com.solmevia.devicecheck.utils;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecureRandomUtils {
    private static final String TAG = "SecureRandomUtils";

    public static SecureRandom getSecureRandom() {
        SecureRandom secureRandom;
        try {
            secureRandom = SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            // Reached when no strong algorithm is configured, so callers get an instance rather
            // than an exception.
            secureRandom = new SecureRandom();
        }
        return secureRandom;
    }
}
