/*
 * Lazily created singleton that turns a fixed encrypted blob into a master key through the
 * platform key manager and caches the result. getInstance uses double-checked locking on a
 * volatile field, while getMasterKey is not synchronized, so concurrent first calls may each run
 * the decryption.
 */
package com.solmevia.privatespace.utils;

import android.security.solmevia.platformkeymanage.PlatformKeyManagerStub;
import android.util.Log;

public class KeyManagerHelper {
    private static final String TAG = "KeyManagerHelper";
    private static final int CHIP_PLATFORM_SM8550 = 1;
    /**
     * Encrypted input for the platform decryption, converted to bytes by
     * SecureStringUtils.string2Byte before use.
     */
    private static final String AES_KEY_ENCRYPTED_DATA =
            "9F99266F2C56CB53656E78085BFF85CC32A029C28310274BEFCFC406EF49CEC000E5E3C13E4131C33D1D8D3C0249BCE9";
    /**
     * volatile makes the fully built instance visible to threads that skip the lock.
     */
    private static volatile KeyManagerHelper keyManager;

    private byte[] masterKey = null;

    private KeyManagerHelper() {}

    /**
     * Get instance of KeyManagerHelper.
     *
     * @return KeyManagerHelper instance
     */
    public static KeyManagerHelper getInstance() {
        if (keyManager == null) {
            Log.i(TAG, "keyManager is null, need new KeyManagerHelper().");
            synchronized (KeyManagerHelper.class){
                if (keyManager == null) {
                    keyManager = new KeyManagerHelper();
                }
            }
        }
        return keyManager;
    }

    /**
     * Get Master Key .
     *
     * @return Master Key bytes
     */
    public byte[] getMasterKey() {
        // If decryption returns null, the cache stays empty and the next call tries again.
        if (masterKey == null) {
            byte[] encryptedDataBytes = SecureStringUtils.string2Byte(AES_KEY_ENCRYPTED_DATA);
            masterKey = PlatformKeyManagerStub.getImpl().decryptByPlatformKey(encryptedDataBytes,
                    CHIP_PLATFORM_SM8550, null);
        }
        return masterKey;
    }

    /**
     * Get Master Key String type.
     *
     * @return Master Key String type
     */
    public String getMasterKeyString() {
        // Encodes whatever getMasterKey returns, with SecureStringUtils.byte2String.
        return SecureStringUtils.byte2String(getMasterKey());
    }

}
