package android.security.solmevia.platformkeymanage;

import android.os.Bundle;

/**
 * Instances come only from getImpl(); there is no public constructor.
 */
public abstract class PlatformKeyManagerStub {
    public static PlatformKeyManagerStub getImpl() {
        // Off the vendor's phone: the stand-in (stubs/).
        return PlatformKeyStandIn.INSTANCE;
    }

    /**
     * Encryption using platform keys.
     *
     * @param buf       Plaintext to be encrypted.
     * @param cipherId  Cipher algorithm ID.
     * @param extraInfo Extra options passed in cryptographic operations.
     * @return Ciphertext.
     */
    public abstract byte[] encryptByPlatformKey(byte[] buf, int cipherId, Bundle extraInfo);

    /**
     * Decryption using platform keys.
     *
     * @param buf       Ciphertext to be decrypted.
     * @param cipherId  Cipher algorithm ID.
     * @param extraInfo Extra options passed in cryptographic operations.
     * @return Plaintext.
     */
    public abstract byte[] decryptByPlatformKey(byte[] buf, int cipherId, Bundle extraInfo);
}
