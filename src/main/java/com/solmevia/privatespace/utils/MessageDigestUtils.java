package com.solmevia.privatespace.utils;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class MessageDigestUtils {
    private static final String TAG = MessageDigestUtils.class.getName();
    public MessageDigest mDigest = null;

    /* Digest length : MD5 16字节，SHA-1 20字节,..., 16进制字符串，长度翻倍. */
    public int length = -1;

    /**
     * If SHA-256 is unavailable, mDigest stays null and length stays -1. Otherwise length is 32
     * bytes, which is 64 hex characters.
     */
    public MessageDigestUtils() {
        try {
            mDigest = MessageDigest.getInstance("SHA-256"); // 32字节
            length = mDigest.getDigestLength(); // 字节数量
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException.", e);
        }
    }

    public static class DigestInner {
        private static final String dict = "0123456789abcdef";
        public static char[] dictArray = dict.toCharArray(); // char[16(Hex)].

        /*
         * Digest array with fixed length. 8bits per array cell. 1 Hex
         * number(4bits). 2 Hex numbers composed one cell of digestArray.
         */
        public byte[] digestArray;

        /**
         * Copies the input, so later changes to the caller's array do not alter the digest.
         */
        public DigestInner(byte[] arr) {
            digestArray = Arrays.copyOf(arr, arr.length);
        }

        /* Convert the digest result to a Hex string. */
        @Override
        public final String toString() {
            // Works on a copy, so a change to the public digestArray cannot alter the conversion
            // partway through.
            byte[] digest = digestArray.clone();
            int len = digest.length;
            StringBuilder buffer = new StringBuilder(len * 2);
            for (int i = 0; i < len; i++) {
                byte b = digest[i];
                // High nibble first. Byte 0xA5 (-91) gives (b >> 4) & 0xf = 10 → 'a', then 5 →
                // '5', so "a5". The mask strips the sign extension from >>.
                buffer.append(dictArray[(b >> 4) & 0xf]);
                buffer.append(dictArray[b & 0xf]);
            }
            return buffer.toString();
        }
    }
}
