/*
 * Supplies a SecureRandom, preferring the platform's strong instance and falling back to the
 * default one when none is available.
 */
package com.solmevia.privatespace.utils;

import android.util.Log;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class SecureRandomUtils {
    private static final String TAG = SecureRandomUtils.class.getName();

    public static SecureRandom getSecureRandom() {
        try {
            return SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException.", e);
            // The fallback logs the error instead of failing the caller.
            return new SecureRandom();
        }
    }
}
