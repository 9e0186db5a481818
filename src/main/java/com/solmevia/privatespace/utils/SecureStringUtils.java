/*
 * Converts between byte arrays and hex text and wraps encryption and key-derivation routines used
 * for password handling. The string and byte entry points run data through AES/CBC under either
 * the master key from KeyManagerHelper or a caller's hex key. The string entry points hex-decode
 * their input with string2Byte and hex-encode the result with byte2String. The "WithAssigned" byte
 * variants instead call a native routine from the library loaded in the static block. Crypto
 * exceptions caught here are logged and turned into null or an empty string instead of being
 * thrown.
 */
package com.solmevia.privatespace.utils;

import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SecureStringUtils used for encrypting or decrypting to generate secret password
 * and random string, espacially used in user's passwords manipulation.
 *
 */
public class SecureStringUtils {
    /**
     * Upper-case hex digits indexed by a nibble value 0–15 in toHex; byte2String produces
     * lower-case hex instead, so the two encodings differ in case.
     */
    private static final String dict = "0123456789ABCDEF";

    /**
     * Key length in bits for getRawKey, giving 32 key bytes and therefore 64 hex characters from
     * randomString.
     */
    private static final int KEYSIZE = 256;

    private static final String TAG = SecureStringUtils.class.getCanonicalName();

    /**
     * Mode codes for the native xcryptWithAssignedKey; they differ from Cipher.ENCRYPT_MODE (1)
     * and Cipher.DECRYPT_MODE (2), so the two sets must not be swapped.
     */
    private static int DECRYPT = 0x1;
    private static int ENCRYPT = 0x0;

    static {
        // A load failure is only logged, so the class still initialises, but any later call to the
        // native method throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("crypto_security");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "Load native library error.", e);
        }
    }

    /**
     * The master key string is hex-decoded, so a 64-character key yields a 32-byte AES-256 key;
     * mode is a Cipher constant.
     */
    private static byte[] aesXcrypt(byte[] plainBytes, int mode) {
        return aesXcryptWithAssignedKey(plainBytes, KeyManagerHelper.getInstance().getMasterKey(),
                mode);
    }

    private static byte[] aesXcryptWithAssignedKey(byte[] plainBytes, String keyStr, int mode) {
        return aesXcryptWithAssignedKey(plainBytes, string2Byte(keyStr), mode);
    }

    /**
     * The key byte array must be 16, 24 or 32 bytes long, or cipher.init throws
     * InvalidKeyException and the method returns null.
     */
    private static byte[] aesXcryptWithAssignedKey(byte[] plainBytes,
                                                   byte[] transformArray, int mode) {
        byte[] response = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(transformArray, "AES");
            // The IV is the same on every call, so encryption and decryption agree without the IV
            // being stored next to the ciphertext.
            String ivStr = "000102030405060708090a0b0c0d0e0f";
            byte[] iv = string2Byte(ivStr);
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, keySpec, ivSpec);
            // PKCS5 padding rounds the output up to the next 16-byte block, for example 20 input
            // bytes become 32; decrypting with the wrong key usually ends in BadPaddingException
            // and a null result.
            response = cipher.doFinal(plainBytes);
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, "aesXcryptWithAssignedKey got error: " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Log.d(TAG, "aesXcryptWithAssignedKey got error: " + e.getMessage());
        } catch (InvalidKeyException e) {
            Log.d(TAG, "aesXcryptWithAssignedKey got error: " + e.getMessage());
        } catch (BadPaddingException e) {
            Log.d(TAG, "aesXcryptWithAssignedKey got error: " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Log.d(TAG, "aesXcryptWithAssignedKey got error: " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Log.d(TAG, "aesXcryptWithAssignedKey got error: " + e.getMessage());
        } finally {
            // Runs after each caught exception, so every failure path returns null with this extra
            // log line.
            if (response == null) {
                Log.e(TAG, "Trying to encrypt or decrypt failed, mode:" + mode);
            }
        }
        return response;
    }

    /**
     * Masking with 0xFF keeps negative bytes positive, so byte -1 becomes "ff" and 5 becomes "5"
     * padded to "05"; a null array yields "".
     */
    public static String byte2String(byte[] array) {
        StringBuilder stringBuilder = new StringBuilder();
        if (array == null) {
            return stringBuilder.toString();
        }
        for (int i = 0; i < array.length; i++) {
            String tempString = Integer.toHexString(array[i] & 0xFF);
            if (tempString.length() == 1) {
                // Append '0' as placeholder if the hex string only has a single character.
                stringBuilder.append("0");
            }
            stringBuilder.append(tempString);
        }
        return stringBuilder.toString();
    }

    /**
     * Decrypts with the master key through the Java AES path; returns null on failure.
     */
    public static byte[] bytesDecrypt(byte[] strByte) {
        return aesXcrypt(strByte, Cipher.DECRYPT_MODE);
    }

    /**
     * Goes through the native routine with this class's DECRYPT code, not through aesXcrypt.
     */
    public static byte[] bytesDecryptWithAssignedKey(byte[] strByte, String key) {
        return xcryptWithAssignedKey(strByte, key, DECRYPT);
    }

    public static byte[] bytesEncrypt(byte[] strByte) {
        return aesXcrypt(strByte, Cipher.ENCRYPT_MODE);
    }

    public static byte[] bytesEncryptWithAssignedStringKey(byte[] strByte, String key) {
        // Passes ENCRYPT (0) to the native routine, which is not the value of Cipher.ENCRYPT_MODE.
        return xcryptWithAssignedKey(strByte, key, ENCRYPT);
    }

    /**
     * Encrypts or decrypts data with assigned key using GCM algorithm.
     *
     * @param authData The data on which to be encrypted or decrypted.
     * @param keyGeneratedByKeymaster The secret key.
     * @param staticRandom The iv; filled in when encrypting, read when decrypting.
     * @param mode  Cipher.ENCRYPT_MODE on encrypting; otherwise decrypting.
     */
    public static byte[] bytesXncryptWithAssignedSecretKeyWithGCM(byte[] authData,
                                                                  SecretKey keyGeneratedByKeymaster, byte[] staticRandom, int mode) {
        byte[] encryptedSegment = null;
        Cipher cInstance = null;
        try {
            // 1. Prepares cipher instance.
            cInstance = Cipher.getInstance("AES/GCM/NoPadding");

            // 2. Initializes cipher instance.
            if (mode == Cipher.ENCRYPT_MODE) {
                // With no parameters, the provider chooses a fresh IV, which is then copied into
                // staticRandom; that buffer must be at least as long as getIV() or arraycopy
                // throws, and the caller must keep it for decryption.
                cInstance.init(mode, keyGeneratedByKeymaster);
                // 3. Applies renewable random number as iv during encryption.
                encryptedSegment = cInstance.doFinal(authData);
                System.arraycopy(cInstance.getIV(), 0, staticRandom, 0, cInstance.getIV().length);
            } else {
                // Uses a 128-bit tag and the whole staticRandom array as the IV, so it must hold
                // exactly the IV written during encryption; altered data or IV fails tag
                // verification, which is caught as BadPaddingException and returns null.
                cInstance.init(mode, keyGeneratedByKeymaster, new GCMParameterSpec(128,
                        staticRandom));
                // 3. Using static random number as iv during decryption.
                encryptedSegment = cInstance.doFinal(authData);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, "encryptAuthData got error: " + e.getMessage());
        } catch (NoSuchPaddingException e) {
            Log.d(TAG, "encryptAuthData got error: " + e.getMessage());
        } catch (InvalidKeyException e) {
            Log.d(TAG, "encryptAuthData got error: " + e.getMessage());
        } catch (BadPaddingException e) {
            Log.d(TAG, "encryptAuthData got error: " + e.getMessage());
        } catch (IllegalBlockSizeException e) {
            Log.d(TAG, "encryptAuthData got error: " + e.getMessage());
        } catch (InvalidAlgorithmParameterException e) {
            Log.d(TAG, "encryptAuthData got error: " + e.getMessage());
        } finally {
            //  If encryptedSegment is null, cipher instancing or doFinal function has gone wrong.
            if (encryptedSegment == null) {
                Log.d(TAG, "Trying to encrypt challenge with agreement key failed.");
            }
        }
        return encryptedSegment;
    }

    private static byte[] getRawKey() throws NoSuchAlgorithmException {
        // The key bytes come from the SecureRandom supplied by SecureRandomUtils rather than from
        // the provider's default source.
        SecureRandom random = SecureRandomUtils.getSecureRandom();
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        kgen.init(KEYSIZE, random);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    public static String randomString() {
        byte[] key = null;
        try {
            // On failure key stays null, and toHex(null) turns that into "".
            key = getRawKey();
        } catch (Exception e) {
            Log.e(TAG, "Get Raw key failed.", e);
        }
        return toHex(key);
    }

    public static boolean byteArrayEqual(byte[] r1, byte[] r2) {
        // XOR of the lengths is non-zero whenever they differ, so {1,2} versus {1,2,3} gives 2^3=1
        // and the result is false even though the prefix matches.
        int str_length = r1.length ^ r2.length;
        int min_length;
        if (r1.length >= r2.length) {
            min_length = r2.length;
        } else {
            min_length = r1.length;
        }
        // Differences are ORed together without an early return, so the loop always runs
        // min_length times wherever the first mismatch is; null arrays throw NullPointerException.
        for (int i = 0; i < min_length ; i++) {
            str_length |= r1[i] ^ r2[i];
        }
        return str_length == 0;
    }

    public static String strDigest(String password) {
        MessageDigestUtils utils = new MessageDigestUtils();
        // Null or empty passwords return "" without touching the digest.
        if (password == null || TextUtils.isEmpty(password)) {
            return "";
        }
        byte[] evidence = password.getBytes(StandardCharsets.UTF_8);
        if (evidence == null) {
            return "";
        }
        utils.mDigest.update(evidence, 0, evidence.length);
        // When utils.length differs from the digest length, Arrays.copyOf truncates the digest or
        // pads it with zero bytes to utils.length.
        MessageDigestUtils.DigestInner digest = utils.length == utils.mDigest.getDigestLength() ?
                new MessageDigestUtils.DigestInner(utils.mDigest.digest()) :
                new MessageDigestUtils.DigestInner(Arrays.copyOf(utils.mDigest.digest(), utils.length));
        byte[] pinDigest = digest.digestArray.clone();
        StringBuilder builder = new StringBuilder(pinDigest.length * 2);
        for (int i = 0; i < pinDigest.length; i++) {
            // Each byte becomes two characters, high nibble first, via DigestInner.dictArray.
            builder.append(MessageDigestUtils.DigestInner.dictArray[(pinDigest[i] >> 4) & 0x0f]);
            builder.append(MessageDigestUtils.DigestInner.dictArray[pinDigest[i] & 0x0f]);
        }
        return builder.toString();
    }

    public static byte[] string2Byte(String source) {
        if (TextUtils.isEmpty(source)) {
            return new byte[0];
        }
        // Spaces are removed first, and an odd trailing character is dropped, for example "0a 1"
        // becomes "0a1", giving one byte 0x0a.
        String replacedSpace = source.replaceAll(" ", "");
        byte[] byteArray = new byte[replacedSpace.length() / 2];
        for (int i = 0; i < byteArray.length; i++) {
            // Each pair is parsed in base 16, so "ff" gives 255 and byteValue turns it into -1;
            // non-hex characters throw NumberFormatException.
            byteArray[i] = Integer.valueOf(
                    replacedSpace.substring(i * 2, i * 2 + 2), 16).byteValue();
        }
        return byteArray;
    }

    public static String string2Secret(String originPinPassword) {
        if (TextUtils.isEmpty(originPinPassword)) {
            return "";
        }
        char[] constString = originPinPassword.toCharArray();
        byte[] salt;
        SecureRandom random;
        try {
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            random = new SecureRandom();
        }
        salt = new byte[16];
        random.nextBytes(salt);
        // The PBKDF2 salt is the UTF-8 text of Arrays.toString over the 16 random bytes, e.g.
        // "[12, -3, ...]", and the same bytes are hex-encoded, so string2Byte on the part before
        // ':' rebuilds it exactly.
        byte[] saltBytes = Arrays.toString(salt).getBytes(StandardCharsets.UTF_8);
        // 1000 iterations and a 256-bit output give 32 bytes, i.e. 64 hex characters after the
        // ':'.
        PBEKeySpec pbeKeySpec = new PBEKeySpec(constString, saltBytes, 1000, 256);
        SecretKeyFactory secretKeyFactory;
        try {
            secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] encodedResult = secretKeyFactory.generateSecret(pbeKeySpec).getEncoded();
            // Saves generated salt.
            return byte2String(saltBytes) + ":" + byte2String(encodedResult);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException error.", e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "InvalidKeySpecException error.", e);
        }
        return "";
    }

    public static byte[] string2SecretWithSalt(String originPinPassword, String salt) {
        // Returns raw key bytes rather than hex; with the salt taken from string2Secret, the
        // result equals string2Byte of the text after ':' when the password matches.
        if (TextUtils.isEmpty(originPinPassword) || TextUtils.isEmpty(salt)) {
            return null;
        }
        char[] constString = originPinPassword.toCharArray();
        SecretKeyFactory secretKeyFactory;
        PBEKeySpec pbeKeySpec = new PBEKeySpec(constString, string2Byte(salt), 1000, 256);
        try {
            secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] encodedResult = secretKeyFactory.generateSecret(pbeKeySpec).getEncoded();
            return encodedResult;
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "InvalidKeySpecException error.", e);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException error.", e);
        }
        return null;
    }

    public static String stringDecrypt(String strStr) {
        // Expects hex ciphertext and returns the plaintext bytes as hex, not as readable text; a
        // failed decryption yields "" because byte2String(null) returns "".
        byte[] byteSource = string2Byte(strStr);
        return byte2String(aesXcrypt(byteSource, Cipher.DECRYPT_MODE));
    }

    public static String stringEncrypt(String strStr) {
        byte[] byteSource = string2Byte(strStr);
        return byte2String(aesXcrypt(byteSource, Cipher.ENCRYPT_MODE));
    }

    private static String toHex(byte[] key) {
        if (key == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(key.length * 2);
        for (int i = 0; i < key.length; i++) {
            // Shifting and masking picks the high nibble and then the low nibble, so byte 0x3C
            // becomes "3C" in upper case.
            builder.append(dict.charAt((key[i] >> 4) & 0x0f));
            builder.append(dict.charAt(key[i] & 0x0f));
        }
        return builder.toString();
    }

    /**
     * Takes this class's ENCRYPT (0) or DECRYPT (1) code and needs the library loaded by the
     * static block.
     */
    private static native byte[] xcryptWithAssignedKey(byte[] authData, String key, int mode);

}
