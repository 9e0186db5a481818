package android.security.solmevia.keymanage;

/**
 * Every operation is abstract, so a subclass must implement all of them. Each takes a trailing
 * android.os.Bundle for extra options.
 */
public abstract class KeyManagerStub {
    public abstract byte[] hmac(java.lang.String alias, byte[] dataByte, java.lang.String digestAlgorighm, android.os.Bundle extraBundle);

    public abstract byte[] generateSecureRandom();

    /**
     * Off the vendor's phone this is the stand-in (stubs/), which also installs the key store.
     */
    public static android.security.solmevia.keymanage.KeyManagerStub getImpl() {
        android.security.solmevia.keystore.SkyKeyStoreProvider.install();
        return KeyManagerStandIn.INSTANCE;
    }

    public abstract byte[] encrypt(java.lang.String alias, byte[] dataByte, java.lang.String cipherNameStr, android.os.Bundle extraBundle);

    public abstract byte[] decrypt(java.lang.String alias, byte[] encData, java.lang.String cipherNameStr, android.os.Bundle extraBundle);

    public abstract byte[] hkdf(java.lang.String alias, byte[] infoByte, byte[] saltByte, byte[] inputByte, android.os.Bundle extraBundle);

    public abstract byte[] sign(java.lang.String alias, byte[] dataByte, java.lang.String signNameStr, android.os.Bundle extraBundle);

    public abstract boolean verify(java.lang.String alias, byte[] signatureByte, byte[] dataByte, java.lang.String signNameStr, android.os.Bundle extraBundle);

    public abstract java.security.KeyPair generateKeyPair(java.lang.String alias, java.lang.String algoStr, android.os.Bundle extraBundle);

    public abstract java.security.Key generateKey(java.lang.String alias, java.lang.String algoStr, android.os.Bundle extraBundle);

    public abstract int deleteKey(java.lang.String alias, int classFlag, android.os.Bundle extraBundle);

    public abstract boolean contains(java.lang.String alias, int classFlag, android.os.Bundle extraBundle);

    public abstract java.lang.String generateCertificateRequest(java.lang.String alias, java.lang.String subjectStr, android.os.Bundle extraBundle);

    public abstract byte[] keyAgreement(java.lang.String alias, byte[] publicKey, java.lang.String keyFlag, android.os.Bundle extraBundle);

    public abstract int importCertificate(java.lang.String certAlias, byte[] derCertBytes, android.os.Bundle extraBundle);

    /**
     * importCertificate is keyed by a certificate alias. The chain import is instead keyed by a
     * key alias and also takes certNameBytes.
     */
    public abstract int importCertificateChain(java.lang.String keyAlias, byte[] certChainBytes, byte[] certNameBytes, android.os.Bundle extraBundle);

    public abstract java.security.cert.Certificate exportCertificate(java.lang.String alias, android.os.Bundle extraBundle);

    public abstract java.util.List<java.security.cert.Certificate> attestKeyPair(java.lang.String alias, android.os.Bundle extraBundle);
}
